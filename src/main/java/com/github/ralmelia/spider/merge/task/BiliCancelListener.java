/*
 * Turns a dialog cancel event into a call to the static Bili.handleCancel, passing the Bili
 * instance captured at construction and ignoring the dialog argument.
 */
package com.github.ralmelia.spider.merge.task;

import android.content.DialogInterface;

import com.github.ralmelia.spider.Bili;

public final class BiliCancelListener implements DialogInterface.OnCancelListener {
    public final Bili bili;
    public BiliCancelListener(Bili bili) { this.bili = bili; }
    @Override public final void onCancel(DialogInterface d) { Bili.handleCancel(bili); }
}
