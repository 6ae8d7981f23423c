/*
 * A screen that prepares face capture and then opens the liveness screen. logicData initialises
 * FaceLivenessReportModel and the face SDK first and only then wires the button, so both have been
 * started before a click can open FaceLivenessExpActivity.
 */
package com.selsalor.gilgamesh.zlg.patients.app.certificate;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.idl.face.platform.c_2;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;

public class TestActivity extends BaseFrameActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void findViews() {
        initPtrFrameLayout();
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void logicData() {
        FaceLivenessReportModel.init();

        initFaceSdk();

        Button btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openActivity comes from the base class and starts FaceLivenessExpActivity, whose
                // result reaches other screens through the FaceEvent it posts.
                openActivity(FaceLivenessExpActivity.class);
            }
        });

    }
    private void initFaceSdk() {

        // The SDK reports back through the two overrides. Each one posts to runOnUiThread, so
        // logging runs on the main thread whatever thread the SDK calls from. The no-argument
        // override logs a single message, and the two-argument one logs the code and message it
        // receives.
        c_2.a().a(mContext, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new com.baidu.idl.face.platform.c.a() {
            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("OFF","初始化成功");
                    }
                });
            }

            @Override
            public void a(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("OFF","初始化失败 = "+code+" "+msg);
                    }
                });
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Always reports true to the base class.
        return true;
    }

    @Override
    public void onRefresh() {

    }
}
