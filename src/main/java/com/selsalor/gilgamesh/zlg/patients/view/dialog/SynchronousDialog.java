/*
 * Runs a two-step confirmation. First it shows a name and a masked ID number with confirm and
 * cancel buttons; confirm then switches to a code entry with its own pair of buttons. The second
 * confirm passes the trimmed entry to the callback and leaves the dialog open, so the callback
 * decides when to dismiss. dismiss is overridden to hide the soft keyboard through the
 * constructor's activity before closing.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.view.PayPsdInputView;

public class SynchronousDialog extends Dialog {
    private SyncCallBack callback;
    private Activity activity;

    public void setCallback(SyncCallBack callback) {
        this.callback = callback;
    }

    public SynchronousDialog(@NonNull Activity activity, String name, String cardId) {
        super(activity, R.style.Fate_Dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_synchronous);

        LinearLayout validationLayout = (LinearLayout) findViewById(R.id.ll_validation);
        LinearLayout identityLayout = (LinearLayout) findViewById(R.id.ll_identity);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        TextView idCardText = (TextView) findViewById(R.id.tv_idCard);
        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
        TextView confirmButton = (TextView) findViewById(R.id.tv_confirm);
        TextView cancelCodeButton = (TextView) findViewById(R.id.tv_cancelCode);
        TextView confirmCodeButton = (TextView) findViewById(R.id.tv_confirmCode);
        PayPsdInputView payPsdInput = (PayPsdInputView) findViewById(R.id.ppivPayPsd);

        nameText.setText("姓名：" + name);
        // Keeps all but the last four characters and puts four asterisks in their place, e.g.
        // "ABCDEFGH" becomes "ABCD****". With four characters or fewer, idCardText keeps its
        // layout text.
        if (cardId.length() > 4) {
            String frontStr = cardId.substring(0, cardId.length() - 4);
            String backStr = "****";
            String idCard = frontStr + backStr;
            idCardText.setText("身份证：" + idCard);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in the dialog leads back to the first step; both later buttons close it
                // or submit.
                validationLayout.setVisibility(View.GONE);
                identityLayout.setVisibility(View.VISIBLE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap does nothing.
                if (callback != null) {
                    callback.submit(payPsdInput.getText().toString().trim());
                }
            }
        });

        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sizes the dialog to the full width of the activity's default display.
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
        if (activity != null) {
            // Runs before super.dismiss removes the window whose token hideKeyboard uses.
            hideKeyboard(activity);
        }
        super.dismiss();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(Activity activity) {
        // Any exception is printed and swallowed, so a failure here never stops the dismiss.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SyncCallBack {
        void submit(String psd);
    }
}
