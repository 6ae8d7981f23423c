package com.selsalor.archer.healthinformation.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.archer.healthinformation.LSeaUsefulData;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.model.event.LSeaUpDateTitleEvent;
import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;
import com.selsalor.archer.healthinformation.model.result.title.LSeaTitleVo;
import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor over LSeaUsefulData's lists: a tap moves a channel between mine (col_default)
 * and recommended (col_recommend); channels with canModift "NO" stay. "完成" stores the lists
 * and posts LSeaUpDateTitleEvent, on which the news home screen saves them (updatecol) and
 * rebuilds its pages. Leaving otherwise drops the changes.
 */
public class LSeaEditChannelActivity extends BaseActionBarActivity {
    private LSeaMainActivity.MyAdapter mine;
    private LSeaMainActivity.MyAdapter recommend;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_channel_lsea);
        getMainTitle().setText("频道管理");
        addRightTextView("完成", new OnRightViewListener() {
            @Override
            public void onClick(View v) {
                LSeaTitleVo titleVo = LSeaUsefulData.getLSeaTitleVo();
                titleVo.col_default = mine.getDatas();
                titleVo.col_recommend = recommend.getDatas();
                EventBusUtils.post(new LSeaUpDateTitleEvent());
                finish();
            }

            @Override
            public void onTextView(TextView v) {
            }

            @Override
            public void onImageView(ImageView v) {
            }
        });
    }

    @Override
    protected void findViews() {
        RecyclerView rvMine = findView(R.id.rv_mine);
        RecyclerView rvRecommend = findView(R.id.rv_recommend);
        RecyclerViewUtils.initGrid(baseContext, rvMine, 4, R.color.fate_000000, R.dimen.fate_dp0);
        RecyclerViewUtils.initGrid(baseContext, rvRecommend, 4, R.color.fate_000000, R.dimen.fate_dp0);
        mine = new LSeaMainActivity.MyAdapter();
        recommend = new LSeaMainActivity.MyAdapter();
        rvMine.setAdapter(mine);
        rvRecommend.setAdapter(recommend);
    }

    @Override
    protected void logicData() {
        LSeaTitleVo titleVo = LSeaUsefulData.getLSeaTitleVo();
        mine.setDatas(new ArrayList<>(titleVo.col_default));
        recommend.setDatas(titleVo.col_recommend == null ? null : new ArrayList<>(titleVo.col_recommend));
    }

    @Override
    protected void addListener() {
        mine.setOnItemClickListener(new Mover(recommend, false));
        recommend.setOnItemClickListener(new Mover(mine, true));
    }

    /**
     * Moves a tapped channel to the other list; one moved into mine is marked new.
     */
    private class Mover implements MultiItemTypeAdapter.OnItemClickListener<LSeaChannelItemVo> {
        private final LSeaMainActivity.MyAdapter target;
        private final boolean toMine;

        Mover(LSeaMainActivity.MyAdapter target, boolean toMine) {
            this.target = target;
            this.toMine = toMine;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<LSeaChannelItemVo> datas, int position) {
            LSeaChannelItemVo item = datas.get(position);
            if (!toMine && "NO".equals(item.canModift)) {
                showToast("该频道不能移除");
                return;
            }
            item.isPitchOn = false;
            item.isNewAdd = toMine;
            datas.remove(position);
            target.getDatas().add(item);
            mine.notifyDataSetChanged();
            recommend.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<LSeaChannelItemVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, LSeaChannelItemVo item, int position, int viewId) {
        }
    }
}
