/*
 * Shows a full-width privacy prompt that back presses and outside touches cannot dismiss. The two
 * agreement texts open their pages through WebPageLauncher, disagree dismisses the dialog, and
 * agree does nothing until setOnAgreeClickListener supplies a handler.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;

public class PrivacyDialog extends Dialog {
    TextView agreeButton;
    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_first_privacy);
        agreeButton = findViewById(R.id.tv_agree);
        TextView disagreeButton = findViewById(R.id.tv_disagree);
        TextView userAgreementView = findViewById(R.id.tvAgreement1);
        TextView privacyView = findViewById(R.id.tvAgreement2);
        userAgreementView.setOnClickListener(v -> WebPageLauncher.openUserAgreement(context));
        privacyView.setOnClickListener(v -> WebPageLauncher.openPrivacyClause(context));
        disagreeButton.setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * The new listener replaces any earlier one and adds no dismiss, so the handler must close the
     * dialog itself if that is needed.
     */
    public void setOnAgreeClickListener(View.OnClickListener listener) {
        agreeButton.setOnClickListener(listener);
    }
}
