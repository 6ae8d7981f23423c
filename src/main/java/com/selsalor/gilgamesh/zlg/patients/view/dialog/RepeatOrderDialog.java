/*
 * Tells the user a text consultation with this doctor is already in progress and offers a button
 * to go to it. The caller supplies that button's click handler through setGoChatListener. Taps
 * outside and normal cancelling are disabled, but the back key still dismisses the dialog.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;

public class RepeatOrderDialog extends Dialog {
    TextView goChatView;
    TextView hintView;
    public RepeatOrderDialog(@NonNull Context context) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_repeat_order);
        goChatView = findViewById(R.id.tvGoChat);
        hintView = findViewById(R.id.tvHint);

        final String goChatString = "立即对话";
        SpannableStringBuilder build = new SpannableStringBuilder(new StringBuilder().append("您和该医生有正在进行的图文咨询，点击").append("“" + goChatString + "”").append("按钮进入").toString());

        // The span starts after the 18-character prefix and covers the 6 characters of the quoted
        // label (4 plus two quote marks), so only “立即对话” is drawn in #4A8EFF.
        build.setSpan(new ForegroundColorSpan(Color.parseColor("#4A8EFF")), "您和该医生有正在进行的图文咨询，点击".length(), "您和该医生有正在进行的图文咨询，点击".length() + ("“" + goChatString + "”").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(build);
        setCanceledOnTouchOutside(false);
        this.setCancelable(false);
//        设置弹窗的大小
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
//        监听返回键，关闭弹窗
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setGoChatListener(View.OnClickListener onClickListener) {
        goChatView.setOnClickListener(onClickListener);
    }

}
