/*
 * Shows an update prompt whose description and version text the caller fills in through the
 * setters. The back key and taps outside cannot close it, and when isRequired is true the cancel
 * button is hidden as well, leaving no button that closes it. Tapping upgrade swaps the button row
 * for the progress bar and calls the listener; after that the caller reports progress through
 * setProgress.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;

public class InstallApkDialog extends Dialog {
    private TextView cancelButton, upgradeButton, describeText, versionSizeText,versionText;
    private ProgressBar progressBar;
    private LinearLayout installLayout;

    private UpgradeListener upgradeListener;

    public InstallApkDialog(@NonNull Context context, boolean isRequired) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.transitlibrary_dialog_install_apk);

        describeText = (TextView) findViewById(R.id.tv_describe);
        installLayout = (LinearLayout) findViewById(R.id.ll_install);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        versionText = (TextView)findViewById(R.id.tv_version);
        versionSizeText = (TextView)findViewById(R.id.tv_versionSize);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        upgradeButton = (TextView) findViewById(R.id.tv_upgrade);

        progressBar.setVisibility(View.GONE);

        android.view.WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(wlp);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        if (isRequired) {  // 强制升级
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(view -> dismiss());

        upgradeButton.setOnClickListener(v -> {
            // The progress bar starts GONE and appears only here, so progress set before this tap
            // goes to a hidden bar.
            progressBar.setVisibility(View.VISIBLE);
            installLayout.setVisibility(View.GONE);
            // The listener is optional; without one the tap only switches the layout.
            if (upgradeListener != null) {
                upgradeListener.onUpgrade();
            }
        });
    }

    public interface UpgradeListener {
        void onUpgrade();
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setDescribe(String describe) {
        describeText.setText(describe);
    }

    /**
     * Example: "123" becomes ".1.2.3." after the replace and "1.2.3" once the first and last
     * characters are dropped, then follows the 最新版本： label.
     */
    public void setVersion(String clientVersion) {
        // 在每个字符之间插入 "."，再去掉首尾多余的 "."
        String replace =clientVersion.replace("",".");
        StringBuffer sb=new StringBuffer();
        sb.append("最新版本：");
        sb.append(replace.substring(1,replace.length()-1));
        versionText.setText(sb.toString());
    }

    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }
}
