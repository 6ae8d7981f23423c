/*
 * Payment-success screen: it sets the title, records Umeng statistics while visible, and closes
 * when the confirm text is tapped. It loads no data, logicData and onRefresh do nothing, and
 * isEmpty reports false.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consultation.payforsuccess;

import android.view.View;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付成功
 */
public class ConsultationPayToCompleteActivity extends BaseFrameActivity {
    private TextView confirmButton;//确定按钮
    @Override public void onResume () {
        super.onResume();
        //友盟：统计
        MobclickAgent.onResume(this);
    }

    @Override public void onPause () {
        super.onPause();
        //友盟：统计
        MobclickAgent.onPause(this);
    }

    @Override protected void getIntentData () {
        super.getIntentData();
    }

    @Override protected void loadViewLayout () {
        setContentView(R.layout.activity_consultation_pay_to_complete);

        getMainTitle().setText("支付成功");
    }

    @Override protected void findViews () {
        confirmButton=(TextView) findViewById(R.id.tv_confirm);

    }

    @Override protected void addListener () {
        // Tapping confirm finishes only this activity, which returns the user to whatever activity
        // lies below it in the back stack.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public boolean isEmpty () {
        return false;
    }

    @Override protected void logicData () {
    }

    @Override public void onRefresh () {

    }
}
