package com.selsalor.jzgx.patients.moudle_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.base.BaseWebViewActivity;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.http.HttpInterface;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.OneClickUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.TimeUtils;

public class AboutActivity extends BaseActivity {

    private TextView tvCurrentVersion;
    private TextView tvServiceNum;
    private TextView tvAgreement;
    private TextView tvAgreement2;
    private TextView tvCopyRight;
    private TextView tvName;
    private ImageView iv_app;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvCurrentVersion = findViewById(R.id.tv_current_version);
        tvServiceNum = findViewById(R.id.tv_service_num);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement2 = findViewById(R.id.tv_agreement2);
        tvCopyRight = findViewById(R.id.tv_copyright);
        iv_app = findViewById(R.id.iv_app);
        tvName = findViewById(R.id.tv_name);

    }

    @Override
    public void setListener() {
        tvAgreement.setOnClickListener(this);
        tvAgreement2.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        setPageTitle(getString(R.string.about_us));
        iv_app.setImageResource(ProjectConfig.getLesseeLogo());
        tvName.setText(ProjectConfig.getLesseeName());
        tvAgreement.setText(ProjectConfig.getLesseeAgreement(false));
        // The version name and the saved service phone are each inserted into a localized format
        // string rather than shown raw.
        tvCurrentVersion.setText(String.format(getString(R.string.current_version), AppUtils.getVersionName()));
        String servicePhone = SharedPreferenceUtils.getServicePhone();
        tvServiceNum.setText(String.format(getString(R.string.service_num), servicePhone));
        String copyRight = ProjectConfig.getCopyRight(TimeUtils.getNowData("yyyy"));
        if (!TextUtils.isEmpty(copyRight)) {
            tvCopyRight.setVisibility(View.VISIBLE);
            tvCopyRight.setText(copyRight);
        }

    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored, so one tap opens a single web page.
        if (OneClickUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.tv_agreement) {
            // Both agreement pages go through the same web view activity and differ only in the
            // address and title they pass.
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("web_url", HttpInterface.userAgreement);
            intent.putExtra("title", getString(R.string.agreem));
            startActivity(intent);
        } else if (id == R.id.tv_agreement2) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("web_url", HttpInterface.privacy);
            intent.putExtra("title", getString(R.string.protection_clause1));
            startActivity(intent);
        }
    }
}
