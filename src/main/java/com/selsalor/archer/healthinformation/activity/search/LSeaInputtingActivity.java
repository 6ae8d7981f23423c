package com.selsalor.archer.healthinformation.activity.search;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.fragment.LSeaHomeFragment;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.archer.healthinformation.http.LSeaNetClient;
import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.model.custom.LSeaTagsVo;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaInformationListVo;
import com.selsalor.archer.healthinformation.model.result.search.LSeaHotWordsVo;
import com.selsalor.archer.healthinformation.utils.LSeaLocalDataUtils;
import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * News search: a word typed, or a hot word (TAGS1) or one of the user's past searches (TAGS2,
 * kept by LSeaLocalDataUtils, newest first) tapped, is searched on the server
 * (hinfo/view/infobase/find/search); the articles found replace the word lists.
 */
public class LSeaInputtingActivity extends BaseActionBarActivity {
    private EditText etSearch;
    private View llWords;
    private RecyclerView rvResult;
    private TagAdapter hotAdapter;
    private TagAdapter historyAdapter;
    private LSeaHomeFragment.ArticleAdapter resultAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_inputting_lsea);
        getMainTitle().setText("资讯搜索");
    }

    @Override
    protected void findViews() {
        etSearch = findView(R.id.et_search);
        llWords = findView(R.id.ll_words);
        rvResult = findView(R.id.rv_result);
        RecyclerView rvHot = findView(R.id.rv_hot);
        RecyclerView rvHistory = findView(R.id.rv_history);
        RecyclerViewUtils.initGrid(baseContext, rvHot, 3, R.color.fate_000000, R.dimen.fate_dp0);
        RecyclerViewUtils.initGrid(baseContext, rvHistory, 3, R.color.fate_000000, R.dimen.fate_dp0);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, rvResult);
        hotAdapter = new TagAdapter();
        historyAdapter = new TagAdapter();
        resultAdapter = new LSeaHomeFragment.ArticleAdapter("收藏", new LSeaHomeFragment.ArticleAdapter.Action() {
            @Override
            public void on(LSeaInformationListVo vo) {
                LSeaHomeFragment.collect(baseActivity, vo);
            }
        });
        rvHot.setAdapter(hotAdapter);
        rvHistory.setAdapter(historyAdapter);
        rvResult.setAdapter(resultAdapter);
    }

    @Override
    protected void logicData() {
        showHistory();
        LSeaNetClient.get(baseActivity, LSeaNetUrl.HOT_WORDS + "?idUsr=" + LSeaInletnAllocation.baseIdUser, LSeaHotWordsVo.class, new LSeaNetClient.Listener<List<LSeaHotWordsVo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FateResultModel<List<LSeaHotWordsVo>> model) {
                if (model.isSuccess() && !model.isEmpty()) {
                    List<LSeaTagsVo> tags = new ArrayList<>();
                    for (LSeaHotWordsVo word : model.data) {
                        tags.add(new LSeaTagsVo(word.name, LSeaTagsVo.TAGS1));
                    }
                    hotAdapter.setDatas(tags);
                }
            }

            @Override
            public void onFaile(Throwable e) {
            }

            @Override
            public void onNotNetwork() {
            }
        });
    }

    @Override
    protected void addListener() {
        findView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = etSearch.getText().toString().trim();
                if (word.isEmpty()) {
                    showToast("请输入搜索内容");
                    return;
                }
                search(word);
            }
        });
        findView(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaLocalDataUtils.setHisTagData(null);
                showHistory();
            }
        });
        MultiItemTypeAdapter.OnItemClickListener<LSeaTagsVo> onTag = new MultiItemTypeAdapter.OnItemClickListener<LSeaTagsVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<LSeaTagsVo> datas, int position) {
                etSearch.setText(datas.get(position).name);
                search(datas.get(position).name);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<LSeaTagsVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, LSeaTagsVo tag, int position, int viewId) {
            }
        };
        hotAdapter.setOnItemClickListener(onTag);
        historyAdapter.setOnItemClickListener(onTag);
    }

    private void showHistory() {
        List<LSeaTagsVo> tags = new ArrayList<>();
        List<String> words = LSeaLocalDataUtils.getHisTagData();
        if (words != null) {
            for (String word : words) {
                tags.add(new LSeaTagsVo(word, LSeaTagsVo.TAGS2));
            }
        }
        historyAdapter.setDatas(tags);
    }

    /**
     * The word goes to the front of the history first.
     */
    private void search(String word) {
        List<String> words = LSeaLocalDataUtils.getHisTagData();
        if (words == null) {
            words = new ArrayList<>();
        }
        words.remove(word);
        words.add(0, word);
        LSeaLocalDataUtils.setHisTagData(words);
        showHistory();

        Map<String, Object> params = new ArrayMap<>();
        params.put("idUsr", LSeaInletnAllocation.baseIdUser);
        params.put("keyword", word);
        LSeaNetClient.post(baseActivity, LSeaNetUrl.SEARCH, params, LSeaInformationListVo.class, new LSeaNetClient.Listener<List<LSeaInformationListVo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FateResultModel<List<LSeaInformationListVo>> model) {
                if (!model.isSuccess()) {
                    showToast(model.message);
                    return;
                }
                resultAdapter.setDatas(model.data);
                llWords.setVisibility(View.GONE);
                rvResult.setVisibility(View.VISIBLE);
                if (resultAdapter.isEmpty()) {
                    showToast("没有找到相关资讯");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                showToast("搜索失败");
            }

            @Override
            public void onNotNetwork() {
                showToast("网络已断开，请检查网络连接后重试");
            }
        });
    }

    static class TagAdapter extends CommonAdapter<LSeaTagsVo> {
        TagAdapter() {
            super(R.layout.item_title_init_a_lsea);
        }

        @Override
        protected void convert(ViewHolder holder, LSeaTagsVo tag, int position) {
            holder.setText(R.id.tv_title, tag.name);
        }
    }
}
