/*
 * Builds a custom LinearLayout that inflates a layout with loading, empty and data panels, then
 * runs a two-step network chain: a post to the init endpoint for a user id, then a GET of the
 * column titles. The first five default columns at most fill a grid title bar, and each gets its
 * own LSeaHomeFragment; smartFragmentReplace swaps these into R.id.frameLayout as titles are
 * tapped. It shares static configuration in LSeaInletnAllocation (baseUrl, baseIdAccount,
 * baseFgTemp), which must be set before construction, and the chain writes baseIdUser there. The
 * host context must be an RxAppCompatActivity.
 */
package com.selsalor.archer.healthinformation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.archer.healthinformation.http.FateResultModel;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.activity.TestActivity;
import com.selsalor.archer.healthinformation.fragment.LSeaHomeFragment;
import com.selsalor.archer.healthinformation.http.LSeaNetClient;
import com.selsalor.archer.healthinformation.http.LSeaNetUrl;
import com.selsalor.archer.healthinformation.model.result.title.LSeaChannelItemVo;
import com.selsalor.archer.healthinformation.model.result.title.LSeaTitleVo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：内部控件（自定义布局控件）
 */
public class LSeaInletLinearView extends LinearLayout {

    private RelativeLayout rlNull;
    private RelativeLayout rlLoad;
    private ImageView iv_init;
    private LinearLayout llShow; //正常数据
    /**
     * Holds one LSeaHomeFragment per title, in the same order as the adapter data, so a title's
     * position indexes its fragment.
     */
    private List<Fragment> fragments ;
    private ImageView ivLoad;    //加载动画
    private RecyclerView rvTitle; // 顶部栏目
    /**
     * Set only by smartFragmentReplace and null until the first column fragment is shown;
     * refreshData and isHaveData treat null as "titles not loaded yet".
     */
    private Fragment currentFragment ; //当前Fragment
    private LSeaTitleAdapter titleAdapter;// 顶部适配器
    /**
     * The host activity, cast from the constructor context and passed to every network call.
     */
    public RxAppCompatActivity rxAppCompatActivity;
    /**
     * Position of the fragment on screen, kept as a string; "-1" means none yet, so the first
     * replace at position 0 always proceeds.
     */
    private  String pos = "-1";

    /**
     * Tapping a title selects it: a tap on the selected title is ignored; otherwise every item is
     * cleared, the tapped one is marked, its fragment is swapped in and the grid is redrawn.
     */
    private MultiItemTypeAdapter.OnItemClickListener<LSeaChannelItemVo> itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<LSeaChannelItemVo>() {

        @Override
        public void onItemViewClick(View itemView, ViewHolder viewHolder, LSeaChannelItemVo data, int itemPosition, int clickPosition) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View itemView, ViewHolder viewHolder, List<LSeaChannelItemVo> datas, int position) {


            // Tapping the current title again does nothing, so no fragment transaction runs.
            if(datas.get(position).isPitchOn){
                return;
            }



            // Clear every flag first so exactly one title is marked after this click.
            for ( LSeaChannelItemVo  LSeaChannelItemVo : datas){
                LSeaChannelItemVo.isPitchOn=false;
            }
            datas.get(position).isPitchOn=true;
            //当前点击的对应的Fragment
            smartFragmentReplace(R.id.frameLayout ,fragments.get(position),position);
            // Redraw so that convert restyles both the old and the new selection.
            titleAdapter.notifyDataSetChanged();

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, ViewHolder viewHolder, List<LSeaChannelItemVo> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    /**
     * Every constructor funnels into loadView, so inflating and the first request start as soon as
     * the view is created, including from XML.
     */
    public LSeaInletLinearView(Context context) {
        super(context);
        loadView(context);
    }

    public LSeaInletLinearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView(context);
    }

    public LSeaInletLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LSeaInletLinearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadView(context);
    }



    /**
     * Reports the current fragment's getIsRefresh value, and false before any column fragment
     * exists; the cast expects fragments created by initFragment.
     */
    public   boolean   isHaveData(){
        if(null==currentFragment){
            return  false;
        }
        return  ((LSeaHomeFragment)currentFragment).getIsRefresh();
    }

    public void  refreshData(){
        // rlLoad is null when loadView returned early, so nothing was inflated and there is
        // nothing to refresh.
        if(null==rlLoad){
            return;
        }
        // Resumes the chain at the first missing step: the user id, then the titles, then the
        // current fragment's own reload.
        if(null==LSeaInletnAllocation.baseIdUser){
            taskUserId();
        }else{
            if(null==currentFragment){
               taskTitle();
            }else{
                ((LSeaHomeFragment)currentFragment).resetData();
            }
        }

    }

    /**
     *  普通fragment切换
     */
    public void smartFragmentReplace(int layoutId, Fragment fragment ,int  position) {
        FragmentTransaction ftr = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        // Positions are compared as strings; asking for the position already shown returns without
        // a replace.
        if(pos.equals(String.valueOf(position))){
            return;
        }
        // The position doubles as the fragment tag, for example "0" for the first column.
        ftr.replace(layoutId, fragment , String.valueOf(position) );
        ftr.commit();
        // currentFragment and pos change only after commit, so they track the last fragment
        // requested.
        currentFragment = fragment;
        pos = String.valueOf(position);
    }


    /**
     * 加载动画
     * */
    private static Animation getRotateAnimation() {
        // Spins a full turn around the view's centre every 1500 ms, linearly and forever, for the
        // loading icon.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }


    /**
     * 添加View
     */
    private void loadView( Context context) {
        // The context must be an RxAppCompatActivity; smartFragmentReplace later casts it to
        // FragmentActivity as well.
        rxAppCompatActivity = ( RxAppCompatActivity)context;
        // Without baseUrl nothing is inflated or requested, which leaves every child view field
        // null.
        if( null==LSeaInletnAllocation.baseUrl ||  null==rxAppCompatActivity){
            LogUtils.d("baseUrl==null  ||  rxAppCompatActivity=null");
            return;
        }
        // Inflated without a parent and added afterwards, so inflate does not apply the layout
        // root's parameters.
        View   view =   LayoutInflater.from(context).inflate(R.layout.z_sdk_inlet_a_lsea, null);
        initView(view ,context);
        addView(view);    //添加View
        // The network chain starts only after the views exist, because its callbacks toggle them.
        initNetData();   //联网获取数据

    }

    /**
     * 初始化View
     */
    private void  initView (   View  view ,Context  context){
        rlNull  =   (RelativeLayout)  view.findViewById(R.id.rlNull);
        rlLoad  =   (RelativeLayout)  view.findViewById(R.id.rlLoad);
        llShow  =   (LinearLayout)  view.findViewById(R.id.llShow);
        ivLoad  =   (ImageView)  view.findViewById(R.id.ivLoad);
        rvTitle  =   (RecyclerView)  view.findViewById(R.id.rv_title);
        iv_init = (ImageView) view.findViewById(R.id.iv_init);

        // initGrid must install a GridLayoutManager, since the layout manager is cast to one
        // below.
        RecyclerViewUtils.initGrid(context ,rvTitle ,5,R.color.fate_000000,R.dimen.fate_dp0);
        titleAdapter = new LSeaTitleAdapter();
        // itemClickListener is already set here, because field initialisers run before the
        // constructor body calls loadView.
        titleAdapter.setOnItemClickListener(itemClickListener);
        GridLayoutManager layoutManager = (GridLayoutManager) rvTitle.getLayoutManager();
        layoutManager.setReverseLayout(false);  //从0开始显示
        rvTitle.setAdapter(titleAdapter);

        iv_init.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the iv_init image opens TestActivity.
                Intent intent = new Intent(getContext() , TestActivity.class);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     *联网获取数据
     */
    private  void  initNetData(){
         // 配置出错
        if(LSeaInletnAllocation.baseFgTemp==-1){
            // A value of -1 means allocation has not run, so the empty view is shown and no
            // request is sent.
            LogUtils.d( "baseFgTemp==-1,请调用LSeaInletnAllocation.allocation()方法");
            showNullView();
            return;
        }

        // An account id is required because taskUserId sends it as idAccount.
        if(null==LSeaInletnAllocation.baseIdAccount){
            LogUtils.d( "baseIdAccount==null,请调用LSeaInletnAllocation.allocation()方法");
            showNullView();
            return;
        }

        // Both checks passed, so the chain starts: user id first, then titles.
        taskUserId();




    }

    /**
     * 只显示首次加载动画
     */
    private  void  showLoadView(){
      // Only one of the three panels is visible at a time; each show method sets all three.
      rlLoad.setVisibility(VISIBLE);
      llShow.setVisibility(GONE);
      rlNull.setVisibility(GONE);
      ivLoad.startAnimation(getRotateAnimation());
    }
    /**
     * 只显示空
     */
    private  void  showNullView(){
        rlLoad.setVisibility(GONE);
        llShow.setVisibility(GONE);
        rlNull.setVisibility(VISIBLE);

    }
    /**
     * 显示数据
     */
    private  void  showDataView(){
      rlLoad.setVisibility(GONE);
      llShow.setVisibility(VISIBLE);
      rlNull.setVisibility(GONE);
    }



    /**
     * 初始化头部标题(最多取前5个栏目)
     */

    private void  initTitle(List<LSeaChannelItemVo>  tvChangelListVos){
        // Takes columns in order, five at most; the first gets isPitchOn so it renders as selected
        // and matches fragment 0. With seven columns only the first five are added; with three,
        // all three are.
        List<LSeaChannelItemVo>  list =   new ArrayList<LSeaChannelItemVo>();
        for(LSeaChannelItemVo LSeaChannelItemVo :tvChangelListVos  ){
            if(list.size()==0){
                LSeaChannelItemVo.isPitchOn=true;
            }
            list.add(LSeaChannelItemVo);

            // At five, the list goes to the adapter and the fragments are built, and the remaining
            // columns are skipped.
            if(list.size()>=5){
                titleAdapter.addDatas(list);
                initFragment();  //添加fragment
                return;
            }
        }
        // Lists of fewer than five columns reach here after the loop.
        titleAdapter.addDatas(list);
        initFragment();  //添加fragment

    }

    /**
     * 初始化Fragment
     */
    private  void  initFragment(){
          // Created on first use; new fragments are appended, so their indexes follow the adapter
          // data.
          if(null==fragments){
              fragments =   new ArrayList<Fragment>();
          }
        for(LSeaChannelItemVo  LSeaChannelItemVo :titleAdapter.getDatas()){
              // Each column gets its own fragment, with the column item as its argument.
              LSeaHomeFragment  tvHomeFragment  =   new LSeaHomeFragment();
              tvHomeFragment.setArguments(getBundle(LSeaChannelItemVo));
              fragments.add(tvHomeFragment);
        }
        //默认显示第一张
        smartFragmentReplace(R.id.frameLayout ,fragments.get(0),0);

    }

    private  Bundle  getBundle(LSeaChannelItemVo   LSeaChannelItemVo  ){
        Bundle  bundle =   new  Bundle();
        // Stored under "vo"; putSerializable accepts the item only because its type is
        // Serializable.
        bundle.putSerializable("vo",LSeaChannelItemVo);
        return bundle;
    }


   //任务：userId
   private  void  taskUserId(){
       // Request body: account id, area number and fgTemp from the static configuration.
       Map<String,Object> dtoMap = new ArrayMap();
       dtoMap.put("idAccount",LSeaInletnAllocation.baseIdAccount);
       dtoMap.put("areaNo",LSeaInletnAllocation.baseAreaNo);
       dtoMap.put("fgTemp",LSeaInletnAllocation.baseFgTemp);

       // Posts to the init endpoint and expects the user id back as a plain string.
       LSeaNetClient.post(rxAppCompatActivity, "hinfo/view/usract/init", dtoMap, String.class,   new LSeaNetClient.Listener<String> (){



            @Override
           public void onStart() {
             // The loading panel and spinner show when the request starts.
             showLoadView();
            }

            @Override
            public void onSuccess(FateResultModel< String> data) {
                // A non-success result is handled the same way as a network failure.
                if( !data.isSuccess()){
                    onFaile(null);
                    return;
                }
                // An empty payload stops the chain and shows the empty view.
                if( data.isEmpty() ){
                    showNullView();
                    return;
                }
                // Saved globally so that later refreshes and the history keys can use it; then the
                // titles are requested.
                LSeaInletnAllocation.baseIdUser =   data.data;
                taskTitle();
            }

            @Override
            public void onFaile(Throwable e) {
                    showNullView();
            }

            // Nothing is done here, so the panels keep their current state.
            @Override
           public void onNotNetwork() {
            }
        });

   }


    //任务：title
    private  void  taskTitle(){

        // onStart changes nothing, so whichever panel is showing stays until the result arrives.
        LSeaNetClient.get(rxAppCompatActivity,  LSeaNetUrl.getColumnTitle(), LSeaTitleVo.class,  new LSeaNetClient.Listener<LSeaTitleVo> (){

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(FateResultModel<LSeaTitleVo> data) {
                    if( !data.isSuccess()){
                        onFaile(null);
                        return;
                    }
                    // A missing or empty col_default also shows the empty view.
                    if( data.isEmpty()  ||  null==data.data.col_default  || data.data.col_default.isEmpty() ){
                        showNullView();
                        return;
                    }
                    // The data panel is shown before the titles and fragments are built.
                    showDataView();
                    // Only col_default feeds the title bar.
                    initTitle(data.data.col_default);
                }

                @Override
                public void onFaile(Throwable e) {
            // Failures and non-success results both end in the empty view.
            showNullView();


                }

                @Override
                public void onNotNetwork() {
                }
            });

    }








    /**
     * 标题适配器
     */

    static class  LSeaTitleAdapter   extends  CommonAdapter<LSeaChannelItemVo>{

        /**
         * Each title row uses the item_title_init_a_lsea layout.
         */
        public LSeaTitleAdapter(){
            super(R.layout.item_title_init_a_lsea);
        }

        @Override
        protected void convert(ViewHolder holder, LSeaChannelItemVo  LSeaChannelItemVo , int position) {
            TextView  tvTitle  =   (TextView)   holder.getView(R.id.tv_title);
            tvTitle.setText(LSeaChannelItemVo.colName);
                // Selected titles get size 18 and the highlight colour, others size 15 and the
                // plain colour; the notifyDataSetChanged call in onItemClick re-runs this.
                if( LSeaChannelItemVo.isPitchOn){
                    tvTitle.setTextSize(18);
                    tvTitle.setTextColor(ContextCompat.getColor(holder.getContext(),R.color.fate_35b46f));
                }else{
                    tvTitle.setTextSize(15);
                    tvTitle.setTextColor(ContextCompat.getColor(holder.getContext(),R.color.fate_333333));
                }
            MotionEventUtils.motionEvent(holder.getConvertView());
        }


    }













}
