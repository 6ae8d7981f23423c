package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.fragment.CustomBaseFragment;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.adapter.FragmentListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessageImFragment;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessagesFragment;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.BooleanFlags;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.event.MsgNumEvent;
import com.selsalor.gilgamesh.zlg.patients.service.DefaultMsgReceiver;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message tab of the main screen. Pages: 0 system notices, 1 order notices (MessagesFragment with
 * "type" "sys" / "order"), 2 IM consultations (MessageImFragment). The "message" argument picks
 * the page shown first. Each page header has a dot for unread items: the push counts of
 * DefaultMsgReceiver for the notices, the stored IM unread summary for the consultations.
 */
public class MessageFragment2 extends CustomBaseFragment {

    private ViewPager viewPager;
    private TextView[] tabTexts;
    private View[] tabDots;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = mainView.findViewById(R.id.vp_message);
        tabTexts = new TextView[]{mainView.findViewById(R.id.tv_sysMsg), mainView.findViewById(R.id.tv_orderMsg),
                mainView.findViewById(R.id.tv_imMsg)};
        tabDots = new View[]{mainView.findViewById(R.id.v_sysDot), mainView.findViewById(R.id.v_orderDot),
                mainView.findViewById(R.id.v_imDot)};
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabTexts.length; i++) {
            final int page = i;
            tabTexts[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }

        EventBusUtils.register(this);
        refresh(new MsgNumEvent());
        refresh(new BooleanFlags());
    }

    private static MessagesFragment messagesFragment(String type) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Highlights the header of the page shown; its dot goes, as the page now shows the items.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(ContextCompat.getColor(mContext, i == position ? R.color.main_color : R.color.word_99));
        }
        if (position >= 0 && position < tabDots.length) {
            tabDots[position].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The pages are set up when the tab is first shown: the system page fetches its new notices at
     * once, after which they are no longer new, so the main screen counts them before that.
     */
    @Override
    protected void loadData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(messagesFragment("sys"));
        fragments.add(messagesFragment("order"));
        fragments.add(new MessageImFragment());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        int page = getArguments() == null ? 0 : getArguments().getInt("message", 0);
        viewPager.setCurrentItem(page);
        selectTab(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(MsgNumEvent event) {
        showDot(0, DefaultMsgReceiver.sysMsgNum != 0);
        showDot(1, DefaultMsgReceiver.orderMsgNum != 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(BooleanFlags event) {
        CountSummary summary = null;
        if (BaseApplication.patientInfo != null && !NullUtils.isEmpty(BaseApplication.patientInfo.idPatientAccount)) {
            summary = JSON.parseObject(UserSession.getInstance().getTencentMsgCount(BaseApplication.patientInfo.idPatientAccount), CountSummary.class);
        }
        showDot(2, summary != null && summary.countAll > 0);
    }

    private void showDot(int page, boolean unread) {
        tabDots[page].setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }
}
