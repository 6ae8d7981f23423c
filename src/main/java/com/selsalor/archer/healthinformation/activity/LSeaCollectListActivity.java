package com.selsalor.archer.healthinformation.activity;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.fragment.LSeaHomeFragment;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.archer.healthinformation.http.LSeaNetClient;
import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaInformationListVo;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;

import java.util.List;
import java.util.Map;

/**
 * The user's collected articles, page by page (hinfo/view/dyn/collect/find/page); each row can be
 * taken out of the collection.
 */
public class LSeaCollectListActivity extends BaseFrameActivity {
    private LSeaHomeFragment.ArticleAdapter adapter;
    private LoadMoreView loadMoreView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.inflate_list_lsea);
        getMainTitle().setText("我的收藏");
    }

    @Override
    protected void findViews() {
        adapter = new LSeaHomeFragment.ArticleAdapter("取消收藏", new LSeaHomeFragment.ArticleAdapter.Action() {
            @Override
            public void on(LSeaInformationListVo vo) {
                taskDelete(vo);
            }
        });
        loadMoreView = LSeaHomeFragment.initList((RecyclerView) findView(R.id.rv_list), adapter, new Runnable() {
            @Override
            public void run() {
                pageNo++;
                taskList();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        taskList();
    }

    @Override
    protected void addListener() {
    }

    @Override
    public void onRefresh() {
        pageNo = FIRST_PAGE;
        taskList();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    private void taskList() {
        LSeaNetClient.get(baseActivity, LSeaNetUrl.getCollectList(pageNo, pageSize), LSeaInformationListVo.class, new LSeaNetClient.Listener<List<LSeaInformationListVo>>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(FateResultModel<List<LSeaInformationListVo>> model) {
                refreshComplete();
                if (!model.isSuccess()) {
                    onFaile(null);
                    return;
                }
                if (isFirstPage()) {
                    adapter.setDatas(model.data);
                } else {
                    adapter.addDatas(model.data);
                }
                loadMoreView.setState(model.data != null && model.data.size() >= pageSize ? 1 : 3);
                if (adapter.isEmpty()) {
                    showEmptyView("还没有收藏的资讯", -1);
                } else {
                    restoreView();
                }
            }

            @Override
            public void onFaile(Throwable e) {
                refreshComplete();
                loadMoreView.setState(3);
                showErrorView();
            }

            @Override
            public void onNotNetwork() {
                onFaile(null);
            }
        });
    }

    /**
     * Takes the article out of the collection (hinfo/view/dyn/collect/delete), then reloads.
     */
    private void taskDelete(LSeaInformationListVo vo) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("idUsr", LSeaInletnAllocation.baseIdUser);
        params.put("idHinfo", vo.idHinfo);
        LSeaNetClient.post(baseActivity, LSeaNetUrl.DEL_COLLECT, params, String.class, new LSeaNetClient.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FateResultModel<String> model) {
                if (model.isSuccess()) {
                    onRefresh();
                } else {
                    showToast(model.message);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                showToast("取消收藏失败");
            }

            @Override
            public void onNotNetwork() {
                onFaile(null);
            }
        });
    }
}
