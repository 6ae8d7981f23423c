/*
 * A cancelable loading dialog in the Fate_Dialog style. The constructor inflates dialog_loading
 * and takes the AnimationDrawable from the image view's background. show and dismiss start and
 * stop that animation along with the window, and setTv_loadMsg changes the caption.
 */
package com.selsalor.gilgamesh.master.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.utils.NullUtils;

public class LoadingDialog extends Dialog {

    private TextView tv_loadMsg;
    private ImageView iv_load;
    private AnimationDrawable mAnimation;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_loading);
        iv_load = findViewById(R.id.iv_load);
        tv_loadMsg = findViewById(R.id.tv_loadMsg);
        // The cast throws ClassCastException unless the layout gives iv_load an AnimationDrawable
        // background.
        mAnimation = (AnimationDrawable) iv_load.getBackground();
        // Starting is deferred to the view's message queue instead of running inside the
        // constructor; show() starts it again on each display.
        iv_load.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mAnimation != null) {
            mAnimation.stop();
        }
    }

    public void setTv_loadMsg(String msg) {
        // A null or empty message leaves the caption the layout already shows.
        if (!NullUtils.isEmpty(msg)) {
            tv_loadMsg.setText(msg);
        }
    }
}
