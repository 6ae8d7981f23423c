/*
 * Lets the user pick a confirmed disease by typing a name into a search box and choosing from a
 * paged list returned by the ICD query endpoint. Each keystroke restarts a 1.5-second
 * CountDownTimer, and only when it finishes does resetAndSearch clear the list and request page 1.
 * Scrolling to the end makes the LoadMoreWrapper request currentPage with the stored keyword. The
 * keyword and currentPage fields are shared by the timer, the load-more listener and the request
 * callback, and the callback advances currentPage while the server reports more rows. The chosen
 * item goes back as a Parcelable extra with result 200 and state 1, the not-sure button returns
 * 200 with state 0, and leaving any other way keeps result 100.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.SelectDiseaseVo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择确诊疾病
 */

public class SelectDiseaseActivity extends BaseFrameActivity {

    private SearchView searchView;
    private ImageView clearIcon;
    private RecyclerView recyclerView;

    private DiseaseAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;

    private TextView confirmText;
    private CountDownTimer searchTimer;
    /**
     * Latest trimmed query text, read by the timer's onFinish and by loadNextPage, so a load-more
     * request always repeats the most recent search.
     */
    private String keyword;
    /**
     * Page to request next: reset to 1 for each new search and incremented by the success callback
     * only while start + limit < total.
     */
    private int currentPage;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_disease);
        getMainTitle().setText("请选择确诊疾病");
    }

    @Override
    protected void findViews() {
        confirmText = findView(R.id.tvNoSure);
        searchView = findView(R.id.searchEdit);
        clearIcon = findView(R.id.ivClear);
        recyclerView = findView(R.id.recyclerView);

        RecyclerViewUtils.initLinearNotLineV(baseContext, recyclerView);

        initPtrFrameLayout();
    }

    @Override
    protected void addListener() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 tells the caller no disease was chosen, and no item extra is attached.
                setResult(200, new Intent().putExtra("state", 0));
                finish();
            }
        });
        // adapter is created in logicData, so that method must have run before this one or this
        // call throws a NullPointerException.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int variableId) {
                onItemClickBean(view, holder, (SelectDiseaseVo.ItemsBean) bean, position, variableId);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The cast requires the bound item type to be Parcelable; the caller finds the
                // bean under the key "SelectDiseaseVo.ItemsBean" next to state 1.
                setResult(200, new Intent().putExtra("state", 1).putExtra("SelectDiseaseVo.ItemsBean", (Parcelable) datas.get(position)));
                finish();
            }

            public void onItemClickBean(View view, ViewHolder holder, SelectDiseaseVo.ItemsBean bean, int position, int variableId) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

                return false;
            }
        });
    }

    @Override
    protected void logicData() {
        // Default result, so a caller whose user leaves without choosing anything receives 100 and
        // no data.
        setResult(100);
        adapter = new DiseaseAdapter();
        // Items live in adapter, but the RecyclerView sees the wrapper that adds the load-more
        // footer, so list changes are notified on loadMoreWrapper.
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);

        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next-page request sends currentPage, which the previous success callback
                // advanced when more rows remained.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadNextPage();
                }
            }
        });

        // Duration and tick interval are both 1500 ms, so onTick has nothing to do and only
        // onFinish matters.
        searchTimer = new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Reads the keyword field, not a captured value, so the search runs for the text
                // from the latest scheduleSearch call.
                resetAndSearch(keyword);
            }
        };

        initSearchView();
    }

    // Debounces typing: the search runs once the timer finishes without new input
    private void scheduleSearch(String keyword) {
        this.keyword = keyword;
        searchTimer.cancel();
        searchTimer.start();
    }

    private void resetAndSearch(String keyword) {
        clearResults();
        // Notifying the wrapper at once empties the visible list before the page-1 response
        // arrives.
        loadMoreWrapper.notifyDataSetChanged();
        currentPage = 1;
        this.keyword = keyword;
        requestDiseases(keyword, currentPage);
    }

    private void loadNextPage() {
        requestDiseases(keyword, currentPage);
    }

    private void clearResults() {
        adapter.clear();
    }

    private void initSearchView() {
        // Keeps the field expanded rather than collapsed to an icon, with no submit button.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("请输入疾病名称");
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true consumes submit; searches start only from text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Cancelling the pending timer keeps an earlier keyword from firing after the box
                // was cleared.
                if (TextUtils.isEmpty(s)) {
                    searchTimer.cancel();
                    clearResults();
                } else {
                    // For example, typing "a", "ab", "abc" within 1.5 s restarts the timer three
                    // times and yields one search for "abc".
                    scheduleSearch(s.trim());
                }
                return false;
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before logicData has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    private void requestDiseases(String keyword, final int pNo) {
        hideKeyboard();
        Map<String, Object> params = new HashMap<>();
        // Body: the keyword as instr, pagination on, 20 rows per page, starting at page pNo.
        params.put("instr", keyword);
        params.put("ispaginated", 1);
        params.put("pageNo", pNo);
        params.put("pageSize", 20);
        TypedRequest.post(baseActivity, ApiConfig.icdQueryUrl, params, SelectDiseaseVo.class, new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        restoreView();
                        refreshComplete();
                        if (result.isSuccess()) {
                            SelectDiseaseVo selectDiseaseVo = (SelectDiseaseVo) result.data;
                            // For example, start 0, limit 20, total 45 gives 20 < 45, so
                            // currentPage becomes 2; start 40, limit 20, total 45 gives 60, not
                            // below 45, so it stays.
                            if ((selectDiseaseVo.getStart() + selectDiseaseVo.getLimit()) < selectDiseaseVo.getTotal()) {
                                currentPage++;
                            }

                            List<SelectDiseaseVo.ItemsBean> diseases = selectDiseaseVo.getItems();

                            if (diseases != null && diseases.size() > 0) {
                                // A first-page response replaces what is listed; later pages
                                // append.
                                if (pNo == 1) {
                                    adapter.clear();
                                }
                                adapter.addDatas(diseases);
                            }

                            if (!NullUtils.isEmpty(diseases)) {
                                // State 1 when at least pageSize rows arrived, otherwise 3,
                                // compared against the pageSize field rather than the literal sent
                                // in the request.
                                loadMoreView.setState(diseases.size() >= pageSize ? 1 : 3);
                                loadMoreWrapper.notifyDataSetChanged();
                            } else {
                                // An empty later page changes nothing; only an empty first page
                                // shows the no-results view.
                                if (pNo == 1) {
                                    loadMoreView.setState(3);
                                    showEmptyView("暂无搜索结果", -1);
                                }
                            }
                        } else {
                            loadMoreView.setState(3);
                            showToast(result.getErrorMessage());
                            if (pNo == 1) showEmptyView("暂无搜索结果", -1);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }

                    @Override
                    public void onError(Throwable e) {
                        restoreView();
                        refreshComplete();
                        // Errors on later pages leave the list as it is; only a failed first page
                        // shows the network-error view.
                        if (pNo == 1) showEmptyView("网络错误", -1);
                    }
                }

        );
    }

    @Override
    public void onRefresh() {

    }

    /**
     * One row per disease, inflated from item_select_disease and showing only the name.
     */
    static class DiseaseAdapter extends CommonAdapter {

        public DiseaseAdapter() {
            super(R.layout.item_select_disease);
        }

        @Override
        protected void convert(ViewHolder viewHolder, Object item, int position) {
            bindDisease(viewHolder, (SelectDiseaseVo.ItemsBean) item, position);
        }

        protected void bindDisease(ViewHolder holder, SelectDiseaseVo.ItemsBean bean, int position) {
            ((TextView) holder.getView(R.id.tvName)).setText(bean.getNa());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Stops a pending search so onFinish cannot start a request after destruction; the null
        // check covers destruction before logicData ran.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

}
