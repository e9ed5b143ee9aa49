/*
 * Builds everything in its constructor. An ImageView is sized to the bitmap's pixel size, centred
 * in a FrameLayout, and set as the content of a titleless dialog with a white window background.
 */
package com.github.ralmelia.spider.merge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

// The window Bili shows: the QR code bitmap centred on white
public final class DialogWindow extends Dialog {
    public DialogWindow(Context context, Bitmap bitmap) {
        super(context);
        ImageView image = new ImageView(context);
        // The view has exactly the bitmap's size, so CENTER_CROP neither scales nor crops it.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.gravity = Gravity.CENTER;
        FrameLayout frame = new FrameLayout(context);
        frame.addView(image, params);
        // Android requires window features to be requested before setContentView; called later, it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(frame);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
