/*
 * Shows a full-screen choice between measuring by Bluetooth and entering a reading by hand, over
 * an optional background image passed in as encoded bytes. getIntentData stores the "bg" bytes and
 * findViews decodes them, so the intent must be read before the views are found. Either choice
 * opens its screen and finishes this one, and the close area only finishes it.
 */
package com.selsalor.gilgamesh.zlg.patients.app.bluetooth.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureEntryActivity;
import com.umeng.analytics.MobclickAgent;

public class ChooseEntryActivity extends BaseFrameActivity {
    private LinearLayout bluetoothLayout;
    private LinearLayout manualLayout;
    private RelativeLayout closeLayout;
    private ImageView backgroundImage;

    /**
     * Encoded image bytes from the "bg" extra. When the extra is absent this is null, and iv_bg
     * keeps whatever image the layout gives it.
     */
    private byte[] backgroundData;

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
    protected void getIntentData() {
        super.getIntentData();
        backgroundData = getIntent().getByteArrayExtra("bg");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_entry);
        // Hides the base frame's main relative layout and turns off its state bar, so
        // activity_choose_entry is shown without them.
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        bluetoothLayout = (LinearLayout) findViewById(R.id.ll_bluetooth);
        manualLayout = (LinearLayout) findViewById(R.id.ll_manual);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        if(backgroundData != null){
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the ImageView with no image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(backgroundData, 0, backgroundData.length);
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(bluetoothLayout);
        bluetoothLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Bluetooth option leads to MeasureActivity, and the manual option below leads
                // to PressureEntryActivity.
                openActivityAndCloseThis(MeasureActivity.class);
            }
        });
        MotionEventUtils.motionEvent(manualLayout);
        manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityAndCloseThis(PressureEntryActivity.class);
            }
        });
        MotionEventUtils.motionEvent(closeLayout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing opens neither entry screen and simply returns to the previous screen.
                finish();
            }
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
