/*
 * Lists the user's bound devices, fetched from "jzgxp/sph/qry", and lets the user unbind one by
 * tapping its row. loadEquipments runs from logicData and again whenever a BluetoothBindEvent
 * arrives. It keeps only pressure and sugar devices before handing them to MineEquipmentAdapter. A
 * confirmed row tap calls unbindDevice, which removes that row on success and switches to an empty
 * view once none remain. Both the add button and the empty view's add link send logged-out users
 * to LoginActivity and all others to EquipmentListActivity.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.activity;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.BluetoothBindEvent;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.UnbindResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEquipmentActivity extends BaseFrameActivity {

    private TextView addButton;
    private RecyclerView recyclerView;
    /**
     * Created in logicData; addListener registers on it, so it must exist before listeners are
     * attached.
     */
    private MineEquipmentAdapter adapter;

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
        setContentView(R.layout.activity_my_equipment);
        getMainTitle().setText("我的设备");
    }

    @Override
    protected void findViews() {
        recyclerView = findView(R.id.rv_list);
        addButton = findView(R.id.tv_add);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        // Sets up the base class's pull-to-refresh frame after the list layout is configured.
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        adapter = new MineEquipmentAdapter();
        recyclerView.setAdapter(adapter);
        loadEquipments();
    }

    @Override
    protected void addListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<EquipmentBean>() {

            @Override
            public void onItemViewClick(View view, ViewHolder holder, EquipmentBean o, int position, int viewId) {
                handleItemViewClick(view, holder, o, position, viewId);
            }

            public void handleItemViewClick(View view, ViewHolder holder, EquipmentBean o, int position, int viewId) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<EquipmentBean> list, final int position) {
                // The bean and position are captured now because the dialog callback runs later.
                // The bean's cdSph picks the device to unbind, and the position picks the row to
                // remove.
                final EquipmentBean bean = list.get(position);
                showAlertDialog("", "确认解绑该设备吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindDevice(bean.cdSph, position);
                    }
                });
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<EquipmentBean> list, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        MotionEventUtils.motionEvent(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a device requires a session; logged-out users go to login instead of the
                // picker.
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(EquipmentListActivity.class);
            }
        });
    }

    /**
     * Builds a new view on each call. Its own add link repeats the add button's login check, so
     * the empty state still offers a way to add a device.
     */
    private View createEmptyView() {
        View emptyView = View.inflate(baseContext, R.layout.inflate_null_equipment, null);
        TextView addView = (TextView) emptyView.findViewById(R.id.tv_add);
        MotionEventUtils.motionEvent(addView);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(EquipmentListActivity.class);
            }
        });
        return emptyView;
    }


    private void unbindDevice(final String equipmentNumber, final int position) {
        // The device number is appended as a path segment. For example, "ABC123" gives
        // "jzgxp/sph/relieve/ABC123".
        StringBuffer stringBuffer = new StringBuffer("jzgxp/sph/relieve/");
        stringBuffer.append(equipmentNumber);
        TypedRequest.get(baseActivity, stringBuffer.toString(), UnbindResult.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("解绑中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                dismissLoadDialog();
                if (result.isSuccess()) {
                    showToast("解绑成功");
                    // Removes by the adapter position captured when the row was tapped.
                    adapter.remove(position);
                    // When the last device is gone, the no-argument empty view is shown.
                    // loadEquipments instead passes the view from createEmptyView.
                    if (adapter.getDatas().size() == 0) {
                        restoreView();
                        showEmptyView();
                    }
                } else {
                    // The server rejected the unbind; its message is shown and the list is left
                    // untouched.
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                restoreView();
                showToast("解绑失败");
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    private void loadEquipments() {
        // No parameters are sent with this query.
        Map<String, String> parameters = new HashMap<>();
        TypedRequest.post(baseActivity, "jzgxp/sph/qry", parameters, EquipmentBean.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    // The unchecked cast relies on TypedRequest having parsed data as a list of
                    // EquipmentBean, from the class passed above.
                    List<EquipmentBean> datas = (List<EquipmentBean>) result.data;
                    // A null or empty result shows the add-link empty view and returns before the
                    // adapter is touched.
                    if (NullUtils.isEmpty(datas)) {
                        showEmptyView(createEmptyView());
                        return;
                    }

                    // only blood pressure and blood sugar devices are listed
                    List<EquipmentBean> list = new ArrayList<>();
                    // Only pressure and sugar entries are kept. For example, a response of
                    // pressure, sugar and one other type yields two rows.
                    for (EquipmentBean data : datas) {
                        if (data.isPressure() || data.isSugar()) {
                            list.add(data);
                        }
                    }
                    adapter.setDatas(list);
                    // If every entry was filtered out, the adapter is empty and the add-link view
                    // is shown instead.
                    if (list.isEmpty()) {
                        showEmptyView(createEmptyView());
                    }
                } else {
                    // On a failed result the empty view is shown together with the server's
                    // message.
                    showEmptyView(createEmptyView());
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Network or parse errors fall back to the add-link empty view with no toast.
                restoreView();
                showEmptyView(createEmptyView());
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Runs on the main thread, so the reload can touch views. It fires after a Bluetooth binding
     * and only while this activity is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(BluetoothBindEvent event) {
        loadEquipments();
    }


    /**
     * Static nested adapter that inflates item_equipment_mine for each device row.
     */
    static class MineEquipmentAdapter extends CommonAdapter<EquipmentBean> {

        @Override
        protected void convert(ViewHolder holder, EquipmentBean s, int position) {
            bindItem(holder, s, position);
        }

        public MineEquipmentAdapter() {
            super(R.layout.item_equipment_mine);
        }

        /**
         * Fills the title and the device number (cdSph), then loads headUrlDevice into the icon
         * together with a type-specific mipmap. Any type that is neither pressure nor sugar gets
         * the same mipmap as pressure.
         */
        protected void bindItem(ViewHolder holder, final EquipmentBean data, final int position) {

            final LinearLayout bgLayout = holder.getView(R.id.ll_bg);
            final ImageView iconView = holder.getView(R.id.iv_pic);
            final TextView titleView = holder.getView(R.id.tv_name);
            final TextView numberView = holder.getView(R.id.tv_number);
            final TextView unbindView = holder.getView(R.id.tv_unbind);
            titleView.setText(data.getTitle());
            numberView.setText(data.getCdSph());

            if (data.isPressure()) {
                ImageUtils.img(data.headUrlDevice, iconView, R.mipmap.icon_choose_blood_p);
            } else if (data.isSugar()) {
                ImageUtils.img(data.headUrlDevice, iconView, R.mipmap.icon_choose_blood_s);
            } else {
                ImageUtils.img(data.headUrlDevice, iconView, R.mipmap.icon_choose_blood_p);
            }

        }


    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
}
