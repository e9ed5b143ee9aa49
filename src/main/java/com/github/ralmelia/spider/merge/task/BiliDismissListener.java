/*
 * Turns a dialog dismiss event into a call to the static Bili.handleDismiss, passing the Bili
 * instance captured at construction and ignoring the dialog argument.
 */
package com.github.ralmelia.spider.merge.task;

import android.content.DialogInterface;

import com.github.ralmelia.spider.Bili;

public final class BiliDismissListener implements DialogInterface.OnDismissListener {
    public final Bili bili;
    public BiliDismissListener(Bili bili) { this.bili = bili; }
    @Override public final void onDismiss(DialogInterface d) { Bili.handleDismiss(bili); }
}
