/*
 * Shows a blood glucose reading in mmol/L. showResult parses the value, picks one of four bands
 * from either the before-meal table or the other-time table, and sets the state label, the advice
 * text and which of four band icons is visible. Each call shows the sugar row and hides the
 * pressure row. The know button only forwards to the OnRecheckListener, so setRecheckListener must
 * be called before it is tapped.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;

public class BloodSugarDialog extends Dialog {
    private TextView numberText;
    private TextView unitText;
    private TextView stateText;
    private TextView describeText;
    private TextView knowButton;

    private LinearLayout pressureLayout;
    private ImageView pressureIcon1;
    private ImageView pressureIcon2;
    private ImageView pressureIcon3;
    private ImageView pressureIcon4;
    private ImageView pressureIcon5;
    private ImageView pressureIcon6;

    /**
     * These are four band markers, one per state from low to much high. Each branch in showResult
     * makes one of them visible and the other three INVISIBLE, which keeps their layout space.
     */
    private LinearLayout sugarLayout;
    private ImageView sugarIcon1;
    private ImageView sugarIcon2;
    private ImageView sugarIcon3;
    private ImageView sugarIcon4;
    private OnRecheckListener recheckListener;

    public interface OnRecheckListener {
        void onRecheck();
    }

    public void setRecheckListener(OnRecheckListener recheckListener) {
        this.recheckListener = recheckListener;
    }

    public BloodSugarDialog(@NonNull Context context) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_blood_entry);
        numberText = findViewById(R.id.tv_number);
        unitText = findViewById(R.id.tv_unit);
        stateText = findViewById(R.id.tv_state);
        describeText = findViewById(R.id.tv_describe);
        knowButton = findViewById(R.id.tv_know);
        pressureIcon1 = findViewById(R.id.iv_1);
        pressureIcon2 = findViewById(R.id.iv_2);
        pressureIcon3 = findViewById(R.id.iv_3);
        pressureIcon4 = findViewById(R.id.iv_4);
        pressureIcon5 = findViewById(R.id.iv_5);
        pressureIcon6 = findViewById(R.id.iv_6);
        pressureLayout = findViewById(R.id.ll_pressure);
        sugarLayout = findViewById(R.id.ll_sugar);
        sugarIcon1 = findViewById(R.id.iv_s1);
        sugarIcon2 = findViewById(R.id.iv_s2);
        sugarIcon3 = findViewById(R.id.iv_s3);
        sugarIcon4 = findViewById(R.id.iv_s4);

        // This does not dismiss the dialog; closing it after the tap is left to the listener.
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recheckListener.onRecheck();
            }
        });
    }

    /**
     * timeFrame is compared against the before-meal label 餐前, and any other value uses the
     * other-time table. sugar is shown exactly as given, and it must be a decimal string, since
     * Float.parseFloat throws NumberFormatException otherwise.
     */
    public void showResult(String timeFrame, String sugar) {
        sugarLayout.setVisibility(View.VISIBLE);
        pressureLayout.setVisibility(View.GONE);
        // The unit is fixed to mmol/L, so the value must already be in that unit for the bands
        // below to apply.
        unitText.setText("mmol/L");
        numberText.setText(sugar);
        float sugarValue = Float.parseFloat(sugar);
        // In the before-meal table, 3.9, 6.0 and 7.0 split the four bands. For example, 5.2 passes
        // only the second test and shows 血糖正常 with icon 2, while 6.5 passes only the third and
        // shows 血糖偏高 with icon 3.
        if (timeFrame.equals("餐前")) {
            // The tests are separate ifs rather than else-ifs, but their ranges do not overlap, so
            // at most one branch runs per call.
            if (sugarValue <= 3.9) {
                stateText.setText("血糖偏低");
                describeText.setText("若有头晕、心慌、手抖、出冷汗等症状，请立即口服升糖食物（糖果、巧克力等），15分钟后复测，若仍小于3.9mmol/L需及时就诊。");
                sugarIcon1.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            if (sugarValue > 3.9 && sugarValue <= 6.0) {
                stateText.setText("血糖正常");
                describeText.setText("良好的血糖控制能改善糖尿病症状，预防急性并发症发生；能有效预防和延缓糖尿病慢性并发症的发生和发展，提高生活质量，延长寿命。");
                sugarIcon2.setVisibility(View.VISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            if (sugarValue > 6.0 && sugarValue < 7.0) {
                stateText.setText("血糖偏高");
                describeText.setText("血糖偏高会造成急慢性并发症的发生。调整饮食、坚持适度有效运动、遵医嘱服药。若血糖仍偏高，建议就医调整治疗方案。");
                sugarIcon3.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            // 7.0 itself lands here, because the band above uses a strict < 7.0.
            if (sugarValue >= 7.0) {
                stateText.setText("血糖较高");
                describeText.setText("建议尽快到医院就医，避免发生急性并发症。");
                sugarIcon4.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
            }
        } else {
            // Other-time bands: up to 3.9 low, above 3.9 up to 7.7 normal, above 7.7 below 11.1
            // high, 11.1 or more much high. For example, 9.0 shows 偏高 and icon 3.
            if (sugarValue <= 3.9) {
                stateText.setText("血糖偏低");
                describeText.setText("若有头晕、心慌、手抖、出冷汗等症状，请立即口服升糖食物（糖果、巧克力等），15分钟后复测，若仍小于3.9mmol/L需及时就诊。");
                sugarIcon1.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            if (sugarValue > 3.9 && sugarValue <= 7.7) {
                stateText.setText("血糖正常");
                describeText.setText("良好的血糖控制能改善糖尿病症状，预防急性并发症发生；能有效预防和延缓糖尿病慢性并发症的发生和发展，提高生活质量，延长寿命。");
                sugarIcon2.setVisibility(View.VISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            if (sugarValue > 7.7 && sugarValue < 11.1) {
                stateText.setText("血糖偏高");
                describeText.setText("血糖偏高会造成急慢性并发症的发生。调整饮食、坚持适度有效运动、遵医嘱服药。若血糖仍偏高，建议就医调整治疗方案。");
                sugarIcon3.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
                sugarIcon4.setVisibility(View.INVISIBLE);
            }
            // 11.1 itself lands here, because the band above stops strictly below it.
            if (sugarValue >= 11.1) {
                stateText.setText("血糖较高");
                describeText.setText("建议尽快到医院就医，避免发生急性并发症。");
                sugarIcon4.setVisibility(View.VISIBLE);
                sugarIcon2.setVisibility(View.INVISIBLE);
                sugarIcon3.setVisibility(View.INVISIBLE);
                sugarIcon1.setVisibility(View.INVISIBLE);
            }
        }
    }
}
