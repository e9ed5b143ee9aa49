/*
 * Dialog button handler that reads an EditText and, when it holds text, submits that text under
 * its stored key through ProxyDialogController as a background task.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.github.ralmelia.spider.Init;

public final class EditConfirmListener implements DialogInterface.OnClickListener {
    public final ProxyDialogController owner;
    public final EditText input;
    public final String key;

    public EditConfirmListener(ProxyDialogController owner, EditText input, String key) {
        this.owner = owner;
        this.input = input;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empty input lets the dialog close without submitting anything.
        if (TextUtils.isEmpty(input.getText().toString())) {
            return;
        }
        // The submission goes to Init.execute instead of running inside the click callback, and
        // the EditText itself is passed so its text is read when the task runs.
        Init.execute(() -> ProxyDialogController.submitInput(owner, key, input));
    }
}
