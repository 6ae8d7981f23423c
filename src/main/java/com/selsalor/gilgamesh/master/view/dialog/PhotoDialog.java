/*
 * A bottom sheet offering photo, album and cancel choices. The constructor inflates dialog_photo,
 * wires each text view and pins the window to the bottom. Photo and album taps dismiss the dialog
 * and then report to an optional OnPhotoClickListener set through setmOnPhotoClickListener.
 * Cancel, back and outside taps only dismiss.
 */
package com.selsalor.gilgamesh.master.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;

public class PhotoDialog extends Dialog {

    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancel;
    /**
     * Null until the setter runs; with no listener, every choice just closes the dialog.
     */
    private OnPhotoClickListener mOnPhotoClickListener;

    public void setmOnPhotoClickListener(OnPhotoClickListener mOnPhotoClickListener) {
        this.mOnPhotoClickListener = mOnPhotoClickListener;
    }

    public PhotoDialog(@NonNull Context context) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_photo);
        tv_photo = findViewById(R.id.tv_photo);
        tv_album = findViewById(R.id.tv_album);
        tv_cancel = findViewById(R.id.tv_cancel);
        MotionEventUtils.motionEvent(tv_photo);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed by the time the listener
                // runs.
                dismiss();
                if (mOnPhotoClickListener != null) {
                    mOnPhotoClickListener.onPhotoClick();
                }
            }
        });
        MotionEventUtils.motionEvent(tv_album);
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPhotoClickListener != null) {
                    mOnPhotoClickListener.onAlbumClick();
                }
            }
        });
        MotionEventUtils.motionEvent(tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Anchors the dialog window at the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        // Back presses and taps outside close the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();

        void onAlbumClick();
    }
}
