/*
 * Runs SourceDialog.search with the bound EditText and Context whenever the attached view is
 * clicked.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public final class EditClickListener implements View.OnClickListener {
    public final Context context;
    public final EditText editText;

    public EditClickListener(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        SourceDialog.search(this.editText, this.context);
    }
}
