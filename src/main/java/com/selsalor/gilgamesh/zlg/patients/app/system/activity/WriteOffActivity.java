/*
 * Shows the account deletion screen, displaying the logged-in patient's phone number in masked
 * form and letting the user open the phone dialer with a fixed number after confirming a dialog.
 */
package com.selsalor.gilgamesh.zlg.patients.app.system.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;

/**
 * 账户注销
 */
public class WriteOffActivity extends BaseFrameActivity {
    private TextView phoneText;
    private TextView contactText;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_write_off);
        getMainTitle().setText("账户注销");
    }

    @Override
    protected void findViews() {
        phoneText = findViewById(R.id.tv_phone);
        contactText = findViewById(R.id.tv_contact);
        // With no patient info, the phone line keeps whatever text the layout defines; otherwise
        // the number passes through StringUtils.maskPhone before display.
        if (BaseApplication.patientInfo != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("将")
                    .append(StringUtils.maskPhone(BaseApplication.patientInfo.phoneRg))
                    .append("所绑定的账户注销");
            phoneText.setText(sb.toString());
        }
    }

    @Override
    protected void logicData() {

    }

    @Override
    public boolean isEmpty() {
        // Always false, because this page has no list data that could be empty.
        return false;
    }

    @Override
    protected void addListener() {
        contactText.setOnClickListener(v -> {
            showAlertDialog("", "4001234567", "取消", "拨打", (dialog, which) -> {
                Intent intent;
                // A device without a dialer raises ActivityNotFoundException and a permission
                // refusal raises SecurityException; each becomes a toast instead of a crash.
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; placing the
                    // call is left to the user.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //无法找到可以打电话的工具
                    showToast("该设备不支持拨打电话");
                } catch (SecurityException e1) {
                    //没有拨打电话的权限
                    showToast("没有拨打电话的权限");
                }
            });
        });
    }

    @Override
    public void onRefresh() {
    }
}
