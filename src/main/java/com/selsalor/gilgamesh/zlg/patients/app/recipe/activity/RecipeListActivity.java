/*
 * Shows a paged list of recipe orders and opens a details screen for a tapped row. logicData wraps
 * a RecipeAdapter in a LoadMoreWrapper, and every fetch goes through loadRecipes. loadRecipes
 * posts the inherited pageNo and pageSize, then replaces the rows for the first page or appends
 * them for later ones. Pull-to-refresh, the load-more retry and a RecipeListEvent all reset pageNo
 * to FIRST_PAGE before fetching, while scrolling to the end increments it.
 */
package com.selsalor.gilgamesh.zlg.patients.app.recipe.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.recipe.adapter.RecipeAdapter;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeListEvent;
import com.selsalor.gilgamesh.zlg.patients.model.order.OrderSummary;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续方记录
 */
public class RecipeListActivity extends BaseFrameActivity {
    private RecyclerView recyclerView;
    private RecipeAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;

    @Override
    public void onRefresh() {
        pageNo = FIRST_PAGE;
        loadRecipes();
    }

    @Override
    public boolean isEmpty() {
        // The adapter is null until logicData creates it, so a query made earlier reports the list
        // as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recipe_list);
        getMainTitle().setText("续方记录");
    }

    @Override
    protected void findViews() {
        recyclerView = findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearNotLineV(baseContext, recyclerView);

        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        adapter = new RecipeAdapter();
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
        //上拉加载更多
        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying after a load-more failure restarts from the first page, which replaces
                // the whole list rather than asking for the failed page again.
                pageNo = FIRST_PAGE;
                loadRecipes();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the load-more view allows it, so a refused request
                // leaves the page counter unchanged.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadRecipes();
                }
            }
        });

        loadRecipes();
    }

    @Override
    protected void addListener() {
        adapter.setOnItemClickListener(new RecipeAdapter.OnItemClickListener<OrderSummary>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, RecyclerView.ViewHolder holder, List<OrderSummary> datas, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped row's cdHisPrescrip under the key idOrder.
                bundle.putSerializable("idOrder", datas.get(position).cdHisPrescrip);
                openActivity(RecipeDetailsActivity.class, bundle);
            }
        });
    }

    private void loadRecipes() {
        Map<String, Object> params = new HashMap<>();
        // The page is captured so the callback can tell which page this reply answers, because
        // pageNo may change while the request is in flight; for example, a refresh resets it from
        // 3 to FIRST_PAGE.
        final int requestPage = pageNo;
        params.put("pageNumber", requestPage);
        params.put("pageSize", pageSize);
        TypedRequest.post5(baseActivity, ApiConfig.recipeListUrl, params, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNo) {
                    return;
                }
                refreshComplete();
                restoreView();
                try {
                    if (apiResult.isSuccess()) {
                        // data is cast to String because the request was typed with String.class.
                        // The body is parsed with org.json to reach its rows array, which is then
                        // re-serialized so fastjson can bind OrderSummary objects.
                        JSONObject recipeJSONObj = new JSONObject((String) apiResult.data);
                        JSONArray recipeJSONArr = recipeJSONObj.getJSONArray("rows");
                        if (recipeJSONArr != null && recipeJSONArr.length() > 0) {
                            List<OrderSummary> recipes = JSON.parseArray(recipeJSONArr.toString(), OrderSummary.class);
                            // The first page replaces the list so that a refresh drops old rows;
                            // later pages are appended.
                            if (pageNo == FIRST_PAGE) {
                                adapter.setItems(recipes);
                            } else {
                                adapter.addItems(recipes);
                            }
                            // A page holding at least pageSize rows sets state 1, and a shorter
                            // one sets 3. With pageSize 10, a reply of 7 rows gives 3, the same
                            // state that is set for an empty reply or a failure.
                            loadMoreView.setState((recipes.size() >= pageSize) ? 1 : 3);
                        } else {
                            loadMoreView.setState(3);
                            showEmptyView("", R.mipmap.bg_recipe_null);
                        }
                    } else {
                        ToastUtils.show(baseContext, apiResult.getErrorMessage());
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.mipmap.bg_recipe_null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError3(Throwable ex) {
                refreshComplete();
                loadMoreView.setState(3);
                restoreView();
                if (pageNo == FIRST_PAGE) {
                    showEmptyView("", R.mipmap.bg_recipe_null);
                }
            }

            @Override
            public void onNoNetwork() {
                // Without a network, only the refresh indicator is stopped; the list and the
                // load-more state stay as they were.
                refreshComplete();
            }
        });
    }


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

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(RecipeListEvent listener) {
        pageNo = FIRST_PAGE;
        loadRecipes();
    }
}
