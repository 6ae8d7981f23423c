/*
 * Two-column region picker. The left list holds top-level RegionNode entries from OriginDataCache.
 * Tapping one either finishes at once with its name or fills the right list with its children.
 * Picking a child, or a top-level node with no children, posts a LocationEvent carrying only that
 * node's name through EventBusUtils and closes the screen, so the caller gets the choice as an
 * event, not as an activity result. Both columns use LocationAdapter, whose row colours follow
 * each node's isSelected flag. Cache access starts on an IO thread, and the left list is filled
 * only when that work completes.
 */
package com.selsalor.gilgamesh.zlg.patients.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.origin.OriginDataCache;
import com.selsalor.gilgamesh.zlg.patients.event.LocationEvent;
import com.selsalor.gilgamesh.zlg.patients.model.RegionNode;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChooseLocation2Activity extends BaseFrameActivity {

    private TextView locationText;

    private RecyclerView provinceRecycler, cityRecycler;
    private LocationAdapter provinceAdapter, cityAdapter;
    /**
     * Current location passed in through the "city" extra. It is only displayed in the header
     * label and is not validated.
     */
    private String city;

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
    protected void getIntentData() {
        super.getIntentData();

        city = getIntent().getStringExtra("city");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_location);

        getMainTitle().setText("位置选择");
    }

    @Override
    protected void findViews() {
        locationText = (TextView) findView(R.id.tv_location);
        provinceRecycler = (RecyclerView) findView(R.id.rv_province);
        cityRecycler = (RecyclerView) findView(R.id.rv_city);

        RecyclerViewUtils.initLinearNotLineV(baseContext,  provinceRecycler);
        RecyclerViewUtils.initLinearNotLineV(baseContext,  cityRecycler);
    }

    @Override
    protected void logicData() {
        locationText.setText(new SpannableStringBuilder("当前位置：").append(city));

        // The adapters must be created here because addListener() attaches click listeners to
        // them. If they were still null there, the setOnItemClickListener calls would throw.
        provinceAdapter = new LocationAdapter();
        cityAdapter = new LocationAdapter();
        provinceRecycler.setAdapter(provinceAdapter);
        cityRecycler.setAdapter(cityAdapter);
        loadProvinces();
    }

    @Override
    protected void addListener() {
        provinceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<RegionNode>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RegionNode> dataList, int position) {
                // All flags are cleared first, so at most one row stays highlighted. The flip that
                // follows therefore always ends true: tapping a row that was already selected
                // clears it to false and flips it back to true, so it stays selected.
                for(RegionNode node : dataList){
                    node.isSelected = false;
                }
                dataList.get(position).isSelected = !dataList.get(position).isSelected;
                provinceAdapter.notifyDataSetChanged();
                // a region without sub-regions is picked directly
                if(null == dataList.get(position).child || dataList.get(position).child.isEmpty()){
                    EventBusUtils.post(new LocationEvent(dataList.get(position).name));
                    finish();
                } else {
                    // Selection is stored on the nodes themselves. Without this reset, a child
                    // marked on an earlier tap would show highlighted again when its parent is
                    // reopened.
                    for (RegionNode node : dataList.get(position).child){
                        node.isSelected = false;
                    }
                    cityAdapter.setDatas(dataList.get(position).child);
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, RegionNode data, int position, int viewId) {
                onItemSelected(view, holder, data, position, viewId);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RegionNode> dataList, int position) {
                return false;
            }

            public void onItemSelected(View view, ViewHolder holder, RegionNode data, int position, int viewId) {

            }
        });

        cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<RegionNode>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RegionNode> dataList, int position) {
                // Same clear-then-mark step as the left list, so only the tapped child is
                // highlighted. The event then carries just the child's name: picking child X under
                // parent Y posts X, with no trace of Y.
                for(RegionNode node : dataList){
                    node.isSelected = false;
                }
                dataList.get(position).isSelected = !dataList.get(position).isSelected;
                cityAdapter.notifyDataSetChanged();
                EventBusUtils.post(new LocationEvent(dataList.get(position).name));
                finish();
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, RegionNode data, int position, int viewId) {
                onItemSelected(view, holder, data, position, viewId);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RegionNode> dataList, int position) {
                return false;
            }

            public void onItemSelected(View view, ViewHolder holder, RegionNode data, int position, int viewId) {

            }
        });
    }



    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Shared row adapter for both columns. Each row uses the single-string layout, and convert()
     * delegates to bindItem() so a subclass can change the binding in one place.
     */
    static class LocationAdapter extends CommonAdapter<RegionNode> {

        public LocationAdapter() {
            super(R.layout.item_only_string);
        }

        @Override
        protected void convert(ViewHolder holder, RegionNode node, int position) {
            bindItem(holder, node, position);
        }

        protected void bindItem(ViewHolder holder, RegionNode node, int position) {
            TextView nameText = holder.getView(R.id.tv_string);
            LinearLayout layout = holder.getView(R.id.ll_bg);

            nameText.setText(node.name);
            // Both branches set the background and the text colour. Recycled row views keep
            // whatever they showed before, so setting one property in only one branch would leave
            // stale selection colours on reused rows.
            if (node.isSelected) {
                layout.setBackgroundResource(R.color.white);
                nameText.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.main_color));
            } else {
                layout.setBackgroundResource(R.color.main_bg);
                nameText.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.word_33));
            }
        }
    }

    /**
     * Touches OriginDataCache.getInstance() on an IO thread and completes without emitting any
     * items. The top-level list is read and bound only in onComplete, back on the main thread.
     */
    private void loadProvinces(){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The returned instance is discarded; the call only makes the instance exist, off
                // the main thread, before onComplete reads it.
                OriginDataCache.getInstance();
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        onSubscribeDisposable(disposable);
                    }

                    public void onSubscribeDisposable(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. The left list then stays empty and no message
                        // is shown to the user.
                        e.printStackTrace();
                        Logger.d("错误", new Object[0]);
                    }

                    @Override
                    public void onComplete() {
                        List<RegionNode> provinceList = OriginDataCache.getInstance().getEntries();
                        // Clears any isSelected marks the nodes already carry, so the list opens
                        // with nothing highlighted.
                        for(RegionNode node : provinceList){
                            node.isSelected = false;
                        }
                        provinceAdapter.setDatas(provinceList);
                    }
                });
    }
}
