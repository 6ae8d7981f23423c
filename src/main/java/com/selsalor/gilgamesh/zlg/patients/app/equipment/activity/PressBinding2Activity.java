package com.selsalor.gilgamesh.zlg.patients.app.equipment.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.base.BaseNewBindingActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Binding screen for a pressure device that can offer the slots "A", "B" and "A+B". It builds on
 * BaseNewBindingActivity, which provides equipmentVo, position, numberEdit, figureView and
 * bindingButton. When the base class reports an entered code for a device type with positions,
 * checkBindStatus asks the server which slots are taken. It then shows the slot row and either
 * disables binding or enables it with "A+B" preselected. Taps on free slots set typeIndex, and
 * updateTabs repaints the tabs, writes the shared position string and swaps the figure image.
 * submitCode blocks binding while position is still "0" for such devices.
 */
public class PressBinding2Activity extends BaseNewBindingActivity {

    private LinearLayout abFileLayout;
    private TextView aFileText;
    private TextView bFileText;
    private TextView abFileText;
    private TextView aBindingText;
    private TextView bBindingText;
    private TextView abBindingText;

    /**
     * Selected slot: 1 is A, 2 is B and 3 is A+B. Value 0 greys out every tab without picking one.
     * The field starts at A+B.
     */
    private int typeIndex = 3;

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
    protected void submitCode() {
        // For devices with slots, position must have been changed from "0" by updateTabs before
        // binding is allowed.
        if (equipmentVo.isTypePosition() && "0".equals(position)) {
            showToast("请选择要绑定的档位");
            return;
        }
        bindDevice(2);
    }

    @Override
    protected void onCodeEntered() {
        // Devices without slots skip the status query entirely.
        if (equipmentVo.isTypePosition()) {
            checkBindStatus();
        }
    }

    @Override
    protected void logicData() {
        super.logicData();
        abFileLayout = (LinearLayout) findViewById(R.id.ll_abFile);
        aFileText = (TextView) findViewById(R.id.tv_aFile);
        bFileText = (TextView) findViewById(R.id.tv_bFile);
        abFileText = (TextView) findViewById(R.id.tv_abFile);
        aBindingText = (TextView) findViewById(R.id.tv_aBinding);
        bBindingText = (TextView) findViewById(R.id.tv_bBinding);
        abBindingText = (TextView) findViewById(R.id.tv_abBinding);

        if (null != equipmentVo.getAddStepDevice()) {
            // A non-null step list is assumed to have at least one entry; its first URL becomes
            // the default figure.
            ImageUtils.img(equipmentVo.getAddStepDevice().get(0).url, figureView, R.mipmap.icon_equipment_null);
        }
        aFileText.setOnClickListener(v -> {
            // A visible "bound" label marks the slot as taken, so the tap is ignored and the
            // selection stays.
            if (aBindingText.getVisibility() == View.VISIBLE) return;
            typeIndex = 1;
            updateTabs();
        });

        bFileText.setOnClickListener(v -> {
            if (bBindingText.getVisibility() == View.VISIBLE) return;
            typeIndex = 2;
            updateTabs();
        });

        abFileText.setOnClickListener(v -> {
            if (abBindingText.getVisibility() == View.VISIBLE) return;
            typeIndex = 3;
            updateTabs();
        });
    }

    /**
     * Highlights the tab for typeIndex and greys the others. Cases 1 to 3 also write position
     * ("A", "B", "A+B") and set the figure. Case 0 greys all tabs and leaves position as it was.
     * For example, typeIndex 2 gives B white on deep_main_bg_not_edge, position "B" and the
     * icon_equipment_b figure.
     */
    private void updateTabs() {
        switch (typeIndex) {
            case 0:
                aFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                bFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                abFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                aFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                bFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                abFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);

                if (null != equipmentVo.getAddStepDevice()) {
                    ImageUtils.img(equipmentVo.getAddStepDevice().get(0).url, figureView, R.mipmap.icon_equipment_null);
                }
                break;
            case 1:
                aFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.white));
                bFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                abFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                aFileText.setBackgroundResource(R.drawable.deep_main_bg_not_edge);
                bFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                abFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                position = "A";
                figureView.setImageResource(R.mipmap.icon_equipment_a);
                break;
            case 2:
                aFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                bFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.white));
                abFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                aFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                bFileText.setBackgroundResource(R.drawable.deep_main_bg_not_edge);
                abFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                position = "B";
                figureView.setImageResource(R.mipmap.icon_equipment_b);
                break;
            case 3:
                aFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                bFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_66));
                abFileText.setTextColor(ContextCompat.getColor(baseContext, R.color.white));
                aFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                bFileText.setBackgroundResource(R.drawable.gray_bg_not_edge_s);
                abFileText.setBackgroundResource(R.drawable.deep_main_bg_not_edge);
                // A+B has no dedicated image, so the device's first step image is reused when one
                // exists.
                position = "A+B";

                if (null != equipmentVo.getAddStepDevice()) {
                    ImageUtils.img(equipmentVo.getAddStepDevice().get(0).url, figureView, R.mipmap.icon_equipment_null);
                }
                break;
            default:
                break;
        }
    }

    private void checkBindStatus() {
        StringBuffer stringBuffer = new StringBuffer("jzgxp/sph/qryBindStatus");
        // The trimmed code from numberEdit is sent as a query parameter. For example, " 123 "
        // gives "jzgxp/sph/qryBindStatus?cdSph=123".
        stringBuffer.append("?cdSph=").append(numberEdit.getText().toString().trim());

        TypedRequest.get(baseActivity, stringBuffer.toString(), Map.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    // The data map is read for aStatus, bStatus and abStatus, where "1" means the
                    // slot is taken. Each taken slot shows its bound label, which also blocks taps
                    // on that tab.
                    Map<String, String> data = (Map<String, String>) result.data;
                    abFileLayout.setVisibility(View.VISIBLE);
                    aBindingText.setVisibility("1".equals(data.get("aStatus")) ? View.VISIBLE : View.GONE);
                    bBindingText.setVisibility("1".equals(data.get("bStatus")) ? View.VISIBLE : View.GONE);
                    abBindingText.setVisibility("1".equals(data.get("abStatus")) ? View.VISIBLE : View.GONE);
                    // With A and B both taken, binding is disabled. typeIndex is not reset, so
                    // updateTabs repaints whichever slot was selected before.
                    if ("1".equals(data.get("aStatus")) && "1".equals(data.get("bStatus"))) {
                        showToast("该设备已被其他用户绑定");
                        bindingButton.setClickable(false);
                        bindingButton.setEnabled(false);
                        bindingButton.setBackgroundResource(R.drawable.deep_gray_bg_not_edge);
                        updateTabs();
                        return;
                    }
                    // A taken A+B slot greys every tab (typeIndex 0) and disables binding.
                    if ("1".equals(data.get("abStatus"))) {
                        typeIndex = 0;
                        showToast("该设备已被其他用户绑定");
                        bindingButton.setClickable(false);
                        bindingButton.setEnabled(false);
                        bindingButton.setBackgroundResource(R.drawable.deep_gray_bg_not_edge);
                        updateTabs();
                        return;
                    }

                    // Otherwise A+B is preselected and binding is re-enabled, even when A or B
                    // alone is taken. For example, aStatus "1" with the others "0" still selects
                    // A+B.
                    typeIndex = 3;
                    bindingButton.setClickable(true);
                    bindingButton.setEnabled(true);
                    bindingButton.setBackgroundResource(R.drawable.deep_main_bg_not_edge);
                    updateTabs();
                } else {
                    // A rejected query is treated like a failed one, so no slot is offered.
                    onBindStatusUnknown();
                }
            }

            // Errors and a missing network hide the slot row and disable the button until a
            // later check succeeds.
            @Override
            public void onError(Throwable t) {
                onBindStatusUnknown();
            }

            @Override
            public void onNoNetwork() {
                onBindStatusUnknown();
            }
        });
    }

    /**
     * The bind status of the entered number is unknown, so no slot is offered and binding is
     * disabled.
     */
    private void onBindStatusUnknown() {
        showToast("查询绑定状态失败，请重试");
        abFileLayout.setVisibility(View.GONE);
        bindingButton.setClickable(false);
        bindingButton.setEnabled(false);
        bindingButton.setBackgroundResource(R.drawable.deep_gray_bg_not_edge);
    }
}
