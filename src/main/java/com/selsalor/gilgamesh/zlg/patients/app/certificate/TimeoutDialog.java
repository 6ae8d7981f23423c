/*
 * Shows a centred two-button dialog and forwards each tap to an optional DialogListener: the
 * recollect button calls onRecollect and the return button calls onReturn. The view is inflated
 * and the window sized in onCreate, so the buttons exist only once the dialog has been created.
 * Taps made while no listener is set are ignored.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.idl.face.platform.h.e;
import com.selsalor.gilgamesh.zlg.patients.R;

/**
 *超时对话框
 */

public class TimeoutDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null until setListener is called; onClick checks it before every call.
     */
    private DialogListener listener;
    /**
     * Kept for inflating the layout in initView.
     */
    private Context context;

    public TimeoutDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time_out, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        int deviceWidth = e.a(getContext());
        // 40 is taken off the value that e.b returns, and e.a's result for that number becomes the
        // window width.
        int width = e.b(getContext(), deviceWidth) - 40;
        params.width = e.a(getContext(), width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(params);
        ((Button) contentView.findViewById(R.id.btn_dialog_recollect)).setOnClickListener(this);
        ((Button) contentView.findViewById(R.id.btn_dialog_return)).setOnClickListener(this);
    }


    /**
     * @param listener 监听
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_dialog_recollect:
                if (listener != null) {
                    listener.onRecollect();
                }
                break;
            case R.id.btn_dialog_return:
                if (listener != null) {
                    listener.onReturn();
                }
                break;
        }
    }

    public interface DialogListener {
        /**
         * 重新采集
         */
        void onRecollect();

        /**
         * 返回
         */
        void onReturn();
    }
}
