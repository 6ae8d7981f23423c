/*
 * Hosts the main four-tab screen and routes outside signals into it. loadData builds the bottom
 * bar, creates HomeMainPresenter and starts its handler, IM, permission, receiver, network and
 * Bluetooth setup; most later work is forwarded to that presenter. EventBus handlers, activity
 * results and push-message extras from launch or new intents drive tab switches, badge counts and
 * presenter calls. A shared-preference flag marks the screen as created from layout inflation
 * until onDestroy.
 */
package com.selsalor.jzgx.patients;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.base.BaseWebViewActivity;
import com.selsalor.jzgx.patients.common.bean.UpdateMsgCenterBottomTabEvent;
import com.selsalor.jzgx.patients.common.ble.manager.AustrieeBleManager;
import com.selsalor.jzgx.patients.common.entity.LoginEvent;
import com.selsalor.jzgx.patients.common.entity.LogoutEvent;
import com.selsalor.jzgx.patients.common.http.HttpInterface;
import com.selsalor.jzgx.patients.common.http.update.presenter.UpdatePresenter;
import com.selsalor.jzgx.patients.common.http.update.view.IUpdateView;
import com.selsalor.jzgx.patients.common.route.module.CommonIntent;
import com.selsalor.jzgx.patients.common.route.module.DoctorIntent;
import com.selsalor.jzgx.patients.common.route.module.HomeIntent;
import com.selsalor.jzgx.patients.common.utils.ActivityUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.event.MessageEvent;
import com.selsalor.jzgx.patients.common.widget.navigation.CustomNavigationBar;
import com.selsalor.jzgx.patients.jpush.JPushMsgEntity;
import com.selsalor.jzgx.patients.moudle_doctor.activity.MedicationRemindActivity;
import com.selsalor.jzgx.patients.moudle_home.bloodPressure.BloodPressureMonitoringActivity;
import com.selsalor.jzgx.patients.presenter.HomeMainPresenter;
import com.selsalor.jzgx.patients.view.IHomeMainView;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements IUpdateView, IHomeMainView {

    /**
     * Bottom tab bar; tab 0 is home, 1 messages, 2 news and 3 me, following the order of the
     * arrays in loadData.
     */
    private CustomNavigationBar navigationBar;
    /**
     * Created lazily by checkUpdate and reused on later calls.
     */
    private UpdatePresenter updatePresenter;
    /**
     * Null until loadData runs, which is why every handler checks it before use.
     */
    private HomeMainPresenter mPresenter;
    @Override
    public int getLayoutId() {
        // Marks the home screen as created; onDestroy and the app's uncaught-exception handler set
        // the same key back to false.
        SharedPreferenceUtils.putBoolean("nethisMainActivity_Create",true);
        return R.layout.activity_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        navigationBar = (CustomNavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    public void loadData() {
        hiddenTitleBar(); // 默认隐藏标题栏

        // 底部 tab 的图标, 文字
        String[] titles = {getString(R.string.tab_home),getString(R.string.tab_message),
                getString(R.string.tab_news),getString(R.string.tab_me)};

        // The three arrays are matched by index, so adding a tab means adding an entry at the same
        // position in each.
        int[] imageResNo = {R.drawable.icon_main_home_no,R.drawable.icon_main_message_no,
                R.drawable.icon_main_information_no,R.drawable.icon_main_mine_no};

        int[] imageResYes = {R.drawable.icon_main_home_yes,R.drawable.icon_main_message_yes,
                R.drawable.icon_main_information_yes,R.drawable.icon_main_mine_yes};

        mPresenter = new  HomeMainPresenter(this,this);
        mPresenter.initHandler();

        mPresenter.initNavigation(navigationBar,titles,imageResNo,imageResYes);
        checkUpdate();
        mPresenter.initImListener();
        mPresenter.initPermission();
        // Launch intents from a push notification carry the same extras as those in onNewIntent,
        // so both go through parseJpushMsg.
        parseJpushMsg(getIntent());
        mPresenter.initReceiver();
        mPresenter.initNetErrorListener();
        mPresenter.initBleScanListener();
    }

    @Override
    public void setListener() {

    }

    /**
     * 更新底部tab 提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnreadMessages(UpdateMsgCenterBottomTabEvent event) {
        if (event != null) {
            // Index 1 is the messages tab.
            navigationBar.setMsgPointCount(1, event.count);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 answers the Bluetooth prompt; 1118481 with result code 1 calls turnTo(1), and any
        // other result is ignored.
        if (requestCode == 256) {//蓝牙弹框，点击确定事件
            if (mPresenter!=null){
                mPresenter.updateBLEStatus();
            }
        } else if (requestCode == 1118481) {
            if (resultCode == 1) {
                if (mPresenter!=null){
                    mPresenter.turnTo(1);
                }
            }
        }
    }

    @Override
    public void updateTip(boolean isShow, String tipStr) {

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenter(this, this);
        }
        updatePresenter.checkUpdate(false, false, false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseJpushMsg(intent);
    }

    /**
     * Opens the screen a push message points to, using the cdMsg type and the idBiz business id
     * from the intent extras. Categories are checked in order and the first match returns; a
     * target screen already on top is not opened again, so repeated pushes do not stack it. For
     * example, a blood-pressure message arriving while BloodPressureMonitoringActivity is in front
     * does nothing. An unrecognised cdMsg falls off the end with no effect.
     */
    public static void parseJpushMsg(Intent intent) {
        if(intent == null){
            return ;
        }

        String cdMsg = intent.getStringExtra("cdMsg");
        String idBiz = intent.getStringExtra("idBiz");
        // Intents without a push type, such as a normal launch, stop here.
        if (TextUtils.isEmpty(cdMsg)) {
            return ;
        }

        if (JPushMsgEntity.isMedicRemindMsg(cdMsg)) {
            if(!(ActivityUtils.getTopActivity() instanceof MedicationRemindActivity)) {
                DoctorIntent.openMedicationRemindActivity();
            }
            return ;
        }

        if (JPushMsgEntity.isBloodPressureMsg(cdMsg)) {
            if(!(ActivityUtils.getTopActivity() instanceof BloodPressureMonitoringActivity)) {
                HomeIntent.openBloodPressureMonitoringActivity();
            }
            return ;
        }

        if (JPushMsgEntity.isScreenReportMsg(cdMsg)) {
            // Any web view on top counts, not only the report page.
            if(!(ActivityUtils.getTopActivity() instanceof BaseWebViewActivity)) {
                // idBiz is only read by this branch.
                CommonIntent.openBaseWebViewActivity(HttpInterface.getScreenReportUrl(),"继发性高血压初筛报告",idBiz);
            }
            return ;
        }
    }

    @Override
    public void onBackPressed() {
        // Calls the inherited no-argument exit instead of super, so the default back handling does
        // not run here.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //主页创建标志位 - 销毁
        SharedPreferenceUtils.putBoolean("nethisMainActivity_Create",false);
        // Bluetooth scanning is stopped on the shared manager instance when this screen goes away.
        AustrieeBleManager.getInstance().stopScan();
        if (mPresenter!=null){
            mPresenter.onDetachedView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(LogoutEvent event) {
        // Logout clears the badge on the messages tab.
        navigationBar.clearMsgPoint(1);
    }


    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        if (mPresenter!=null){
            mPresenter.loginSuccess();
        }

    }


    /**---------------------------------------订阅事件----------------------------------*/

    /**
     * 通知消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageEvent event) {
        // Type codes: 211 selects the news tab, 225 the home tab; 224, 226, 227 and 230 go to the
        // presenter for unbind, scan start, data parsing and scan-listener setup; other codes are
        // ignored.
        int code =  event.getType();
        if (code == 211) {//切换tab消息
            navigationBar.selectTab(2);
        } else if (code ==  224) {
            if (mPresenter!=null){
                mPresenter.unbindSuccess();
            }
        }else if (code == 225){
            navigationBar.selectTab(0);
        }else if (code==226){
            if (mPresenter!=null){
                mPresenter.startScan();
            }
        }
        else if (code == 227) { //解析数据
            if (mPresenter!=null){
                mPresenter.parseData(event);
            }
        }else if (code == 230){
            if (mPresenter!=null){
                mPresenter.initBleScanListener();
            }
        }
    }

    /**
     * 订阅事件开关
     */
    @Override
    protected boolean eventBusEnable() {
        // Returning true switches on event subscription, which the @Subscribe handlers in this
        // class rely on.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Resources getResources() {
       // Reapplies AutoSize density with a 667 dp design height, the false flag meaning not
       // width-based; runOnUiThread runs it at once on the main thread and posts it otherwise, so
       // an off-thread call may return before it applies.
       runOnUiThread(()->AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false));
        return super.getResources();
    }
}
