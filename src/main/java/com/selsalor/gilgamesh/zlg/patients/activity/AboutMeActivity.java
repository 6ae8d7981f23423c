/*
 * A static about screen that shows a fixed title, a version label and an agreement link; tapping
 * the link opens the user agreement page through WebPageLauncher. Analytics sessions are started
 * and stopped with the activity's resume and pause.
 */
package com.selsalor.gilgamesh.zlg.patients.activity;

import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.umeng.analytics.MobclickAgent;

public class AboutMeActivity extends BaseFrameActivity {

    private TextView versionText, agreementText;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_about_me);

        getMainTitle().setText("关于我们");
    }

    @Override
    protected void findViews() {
        versionText = (TextView) findView(R.id.tv_version);
        agreementText = (TextView) findView(R.id.tv_agreement);

        // The label is built only from fixed literals: a "V" prefix, the version digits and a
        // suffix. It changes only when this line is edited.
        versionText.setText(new StringBuffer("V").append("2.0.1").append("浙里管"));
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        // baseContext is handed to the launcher, so the page opens from this activity's context.
        agreementText.setOnClickListener(v -> {
            WebPageLauncher.openUserAgreement(baseContext);
        });
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
}
