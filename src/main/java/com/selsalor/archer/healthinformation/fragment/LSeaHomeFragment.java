package com.selsalor.archer.healthinformation.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.archer.healthinformation.http.LSeaNetClient;
import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaInformationAllVo;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaInformationListVo;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaPageVo;
import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Map;

/**
 * One channel's articles (argument "vo": its LSeaChannelItemVo), newest first. resetData (also
 * run when the view is first built) and a pull-down load the newest page; reaching the end of the
 * list loads older ones ("pull" before the oldest time shown). Each row can be collected.
 */
public class LSeaHomeFragment extends BaseFrameFragment {
    private LSeaChannelItemVo channel;
    private ArticleAdapter adapter;
    private LoadMoreView loadMoreView;
    /** Time window of the rows shown (min = oldest). */
    private LSeaPageVo pageVo;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channel = (LSeaChannelItemVo) getArguments().getSerializable("vo");
        currentView = inflater.inflate(R.layout.inflate_list_lsea, null);
        adapter = new ArticleAdapter("收藏", new ArticleAdapter.Action() {
            @Override
            public void on(LSeaInformationListVo vo) {
                collect((RxAppCompatActivity) getActivity(), vo);
            }
        });
        loadMoreView = initList((RecyclerView) currentView.findViewById(R.id.rv_list), adapter, new Runnable() {
            @Override
            public void run() {
                task("pull");
            }
        }, new Runnable() {
            @Override
            public void run() {
                resetData();
            }
        });
        initPtrFrameLayout(currentView);
        return currentView;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void resetData() {
        task(null);
    }

    @Override
    public void onRefresh() {
        resetData();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * Whether the page shows articles.
     */
    public boolean getIsRefresh() {
        return adapter != null && !adapter.isEmpty();
    }

    /**
     * actionType null: the newest page, replacing the rows; "pull": the page before pageVo.min.
     */
    private void task(final String actionType) {
        String url = actionType == null ? LSeaNetUrl.getInformationList(channel.colNo)
                : LSeaNetUrl.getInformationList(channel.colNo, actionType, pageVo);
        LSeaNetClient.get((RxAppCompatActivity) getActivity(), url, LSeaInformationAllVo.class, new LSeaNetClient.Listener<LSeaInformationAllVo>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(FateResultModel<LSeaInformationAllVo> model) {
                refreshComplete();
                if (!model.isSuccess()) {
                    onFaile(null);
                    return;
                }
                List<LSeaInformationListVo> list = model.isEmpty() ? null : model.data.list;
                if (actionType == null) {
                    adapter.setDatas(list);
                } else {
                    adapter.addDatas(list);
                }
                boolean more = list != null && !list.isEmpty();
                if (more) {
                    pageVo = model.data.page;
                }
                loadMoreView.setState(more ? 1 : 3);
                if (adapter.isEmpty()) {
                    showEmptyView();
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
     * Sets up an article list with a load-more footer: more runs once the footer shows while
     * another page may follow, reload when the footer is tapped at the end. Returns the footer.
     */
    public static LoadMoreView initList(RecyclerView rvList, ArticleAdapter adapter, final Runnable more, final Runnable reload) {
        RecyclerViewUtils.initLinearHaveLineV(rvList.getContext(), rvList);
        final LoadMoreView footer = new LoadMoreView(rvList.getContext());
        footer.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                reload.run();
            }
        });
        LoadMoreWrapper wrapper = new LoadMoreWrapper(adapter);
        wrapper.setLoadMoreView(footer);
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (footer.canLoad()) {
                    footer.setState(3);
                    more.run();
                }
            }
        });
        rvList.setAdapter(wrapper);
        return footer;
    }

    /**
     * Adds the article to the user's collection (hinfo/view/dyn/collect/add).
     */
    public static void collect(final RxAppCompatActivity activity, LSeaInformationListVo vo) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("idUsr", LSeaInletnAllocation.baseIdUser);
        params.put("idHinfo", vo.idHinfo);
        LSeaNetClient.post(activity, LSeaNetUrl.ADD_COLLECT, params, String.class, new LSeaNetClient.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FateResultModel<String> model) {
                ToastUtils.show(activity, model.isSuccess() ? "收藏成功" : model.message);
            }

            @Override
            public void onFaile(Throwable e) {
                ToastUtils.show(activity, "收藏失败");
            }

            @Override
            public void onNotNetwork() {
                onFaile(null);
            }
        });
    }

    /**
     * Article rows: title, summary, source and time, and one action button.
     */
    public static class ArticleAdapter extends CommonAdapter<LSeaInformationListVo> {
        public interface Action {
            void on(LSeaInformationListVo vo);
        }

        private final String label;
        private final Action action;

        public ArticleAdapter(String label, Action action) {
            super(R.layout.item_information_lsea);
            this.label = label;
            this.action = action;
        }

        @Override
        protected void convert(ViewHolder holder, final LSeaInformationListVo vo, int position) {
            holder.setText(R.id.tv_title, vo.getHinfoTitle());
            holder.setText(R.id.tv_summ, vo.hinfoSumm);
            holder.setText(R.id.tv_source, vo.giveSource() + "  " + vo.giveDtmHinfo2());
            holder.setText(R.id.tv_action, label);
            holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.on(vo);
                }
            });
        }
    }
}
