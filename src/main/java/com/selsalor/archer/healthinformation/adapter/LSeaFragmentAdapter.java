package com.selsalor.archer.healthinformation.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selsalor.archer.healthinformation.fragment.LSeaHomeFragment;
import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;

import java.util.List;

/**
 * One LSeaHomeFragment page per channel, in list order. State-based, so a new adapter after an
 * edit builds fresh pages instead of reusing those of the old channel order.
 */
public class LSeaFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<LSeaChannelItemVo> titles;

    public LSeaFragmentAdapter(FragmentManager fm, List<LSeaChannelItemVo> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        LSeaHomeFragment fragment = new LSeaHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", titles.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }
}
