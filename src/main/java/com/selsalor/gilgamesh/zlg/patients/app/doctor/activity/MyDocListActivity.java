/*
 * Shows the patient's doctors as one list built by two chained requests. Directing doctors are
 * loaded first and marked isDirector = 1, then followed doctors are appended to the same docs list
 * and marked 2. After the second request the list goes to the adapter, or an empty view is shown.
 * A pull refresh or a FocusEvent reruns the whole chain. The adapter draws section titles by
 * comparing each row with the row before it, so it depends on directing doctors coming before
 * followed ones. Tapping a row opens the doctor's details, and the contact button opens a chat, or
 * signs the user out if the patient has no gxyUserId.
 */
package com.selsalor.gilgamesh.zlg.patients.app.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocSearchActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.FocusEvent;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的医生列表
 */
public class MyDocListActivity extends BaseFrameActivity {
    private RecyclerView recyclerView;
    private DocListAdapter docAdapter;
    /**
     * Shared by both request callbacks: the first request clears and fills it, and the second
     * appends to it before it is handed to the adapter.
     */
    private List<DoctorInfo> docs;

    /**
     * The MobclickAgent onResume/onPause calls are paired so that Umeng page statistics cover the
     * time this screen is visible.
     */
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
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_doc_list);
        getMainTitle().setText("我的医生");
        // Only the click callback does anything: the search icon opens DocSearchActivity. The
        // image and text hooks are left empty.
        addRightPicView(R.mipmap.icon_search_black, new BaseActionBarActivity.OnRightViewListener() {
            @Override
            public void onClick(View view) {
                openActivity(DocSearchActivity.class);
            }

            @Override
            public void onImageView(ImageView imageView) {

            }

            @Override
            public void onTextView(TextView textView) {

            }
        });
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearV(baseContext, recyclerView, R.color.main_bg, R.dimen.fate_dp1);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // docs must exist before loadMyFocusDocs runs, because its callbacks call docs.clear() and
        // add to it. addListener also dereferences docAdapter, so it relies on this method having
        // run first.
        docs = new ArrayList<>();
        docAdapter = new DocListAdapter();
        recyclerView.setAdapter(docAdapter);
        loadMyFocusDocs();
    }

    @Override
    protected void addListener() {
        docAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewId) {
                // Contact-button clicks arrive here from bindDoc with viewId -1. The row item is
                // cast to DoctorInfo.
                handleContactClick(view, holder, (DoctorInfo) o, position, viewId);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                DoctorInfo doc = (DoctorInfo) datas.get(position);

                Bundle bundle = new Bundle();

                // Only a directing doctor's details screen gets the extra "qrCode" key. Every row
                // passes the full DoctorInfo as "docDetails".
                if (doc.isDirector()) {
                    bundle.putString("qrCode", "qrCode");
                }
                bundle.putSerializable("docDetails", doc);
                openActivity(DocDetailsActivity.class, bundle);
            }

            // Acts only for the tv_contact view. If the patient record or its gxyUserId is
            // missing, it signs the user out: it clears the session, logs out of IM, finishes this
            // screen, signs off Umeng and posts ExitEvent, and no chat is opened. Otherwise it
            // opens TencentChatActivity with type 4.
            public void handleContactClick(View view, ViewHolder holder, DoctorInfo doc, int position, int viewId) {
                if (view.getId() == R.id.tv_contact) {
                    if (BaseApplication.patientInfo == null || NullUtils.isEmpty(BaseApplication.patientInfo.gxyUserId)) {
                        UserSession.getInstance().clearSession();
                        ImSession.logout();
                        finish();
                        MobclickAgent.onProfileSignOff();
                        EventBusUtils.post(new ExitEvent());
                        return;
                    }

                    Intent intent = new Intent(baseContext, TencentChatActivity.class);
                    intent.putExtra("docListVo", doc);
                    intent.putExtra("type", 4);
                    // The chat id is built from the doctor's idThirdPlatform and the patient's
                    // gxyUserId, and is turned into a String by concatenation.
                    intent.putExtra("idOrder", "" + ImSession.buildTimId(doc.idThirdPlatform, BaseApplication.patientInfo.gxyUserId));
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        loadMyFocusDocs();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty until the adapter has been created, and after that whenever the adapter
        // has no items.
        return docAdapter == null || docAdapter.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First step of the chain. Every success or error path ends in loadAttentionDocs, so the
     * followed doctors load even when this request fails.
     */
    private void loadMyFocusDocs() {
        TypedRequest.get(baseActivity, "jzgxp/attdoctor/myFocusDocs", DoctorInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                // Clearing here makes a refresh replace the list rather than grow it. docs is
                // also cleared in onError.
                docs.clear();

                // result.data is treated as a List<DoctorInfo>. Each doctor is tagged 1 before it
                // is added, which is what isDirector() and the adapter's section logic read.
                if (result.isSuccess()) {
                    for (DoctorInfo doc : (List<DoctorInfo>) result.data) {
                        doc.isDirector = 1;//域：主管医生
                        docs.add(doc);
                    }

                } else {
                    showToast(result.getErrorMessage());
                }
                loadAttentionDocs();
            }

            // An error still clears docs, so a refresh does not keep stale directing doctors, and
            // it moves on to the second request.
            @Override
            public void onError(Throwable t) {
                docs.clear();
                loadAttentionDocs();
            }

            // Without a network the chain stops here. docs and the adapter keep whatever they held
            // before.
            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
                refreshComplete();
            }
        });
    }

    /**
     * Second step: appends followed doctors (tagged 2) after the directing ones, then shows the
     * result. Example: 0 directing and 0 followed doctors show the empty view, while 2 directing
     * and 0 followed give a two-row list.
     */
    private void loadAttentionDocs() {
        TypedRequest.get(baseActivity, "jzgxp/attdoctor/getAttentionDoctorList", DoctorInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    for (DoctorInfo doc : (List<DoctorInfo>) result.data) {
                        doc.isDirector = 2;//域：关注的医生
                        docs.add(doc);
                    }

                    if (docs.isEmpty()) {
                        showEmptyView("", R.mipmap.icon_doc_null);
                    } else {
                        docAdapter.setDatas(docs);
                    }

                } else {
                    // On a server error the toast is shown, but any directing doctors already
                    // collected are still displayed.
                    showToast(result.getErrorMessage());
                    if (docs.isEmpty()) {
                        showEmptyView("", R.mipmap.icon_doc_null);
                    } else {
                        docAdapter.setDatas(docs);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                restoreView();
                refreshComplete();
                // The same display rule applies on error, so the directing doctors from the first
                // step are not lost.
                if (docs.isEmpty()) {
                    showEmptyView("", R.mipmap.icon_doc_null);
                } else {
                    docAdapter.setDatas(docs);
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Delivered on the main thread. It reloads both lists from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(FocusEvent event) {
        loadMyFocusDocs();
    }

    /**
     * Binds one row per DoctorInfo using the item_my_doc_list layout.
     */
    static class DocListAdapter extends CommonAdapter<DoctorInfo> {

        @Override
        protected void convert(ViewHolder holder, DoctorInfo item, int position) {
            bindDoc(holder, item, position);
        }

        public DocListAdapter() {
            super(R.layout.item_my_doc_list);
        }

        /**
         * Each call rewrites every view it touches, including visibility and the contact click
         * listener, because recycled holders may carry state from another row.
         */
        protected void bindDoc(final ViewHolder holder, final DoctorInfo doc, final int position) {
            TextView titleView = holder.getView(R.id.tv_title);
            final TextView contactView = holder.getView(R.id.tv_contact);
            ImageView selectView = holder.getView(R.id.iv_select);

            ImageView headView = holder.getView(R.id.iv_head);
            TextView nameView = holder.getView(R.id.tv_name);
            TextView levelView = holder.getView(R.id.tv_level);
            TextView hospitalView = holder.getView(R.id.tv_hospital);
            TextView goodAtView = holder.getView(R.id.tv_goodAt);

            // The selection icon is always hidden in this list.
            selectView.setVisibility(View.GONE);

            // With no head URL the default drawable is loaded directly. Otherwise the URL is
            // loaded with that drawable as a fallback.
            if (NullUtils.isEmpty(doc.getDocHead())) {
                ImageUtils.circleImg(R.drawable.icon_default_doc, headView, -1);
            } else {
                ImageUtils.circleImg(doc.getDocHead(), headView, R.drawable.icon_default_doc);
            }

            nameView.setText(NullUtils.notNull(doc.nmEmp));
            levelView.setText(doc.getLevel());
            hospitalView.setText(NullUtils.notNull(doc.nmOrg));
            goodAtView.setText(doc.getSpecSkl());
            // Example with [D1, D2, F1, F2], where D means directing and F means followed: D1 at
            // position 0 gets the "my directing doctor" title and the contact button. D2 falls to
            // the last branch with no title. F1 follows a directing doctor, so it gets "my
            // followed doctors". F2 gets nothing. The contact button is only ever shown at
            // position 0.
            if (position == 0 && doc.isDirector()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("我的主管医生");
                contactView.setVisibility(View.VISIBLE);
            } else if (position == 0 && doc.isNotDirector()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("我关注的医生");
                contactView.setVisibility(View.GONE);
            } else if (position != 0 && doc.isNotDirector() && getDatas().get(position - 1).isDirector()) { // 当且仅当非主管 并且 前一项是主管的
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("我关注的医生");
                contactView.setVisibility(View.GONE);
            } else {
                contactView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
            // An enabled picture-and-text consultation shows an orange price and an "N people
            // consulted" count. Otherwise it shows a grey icon, the "not enabled" text and a blank
            // count.
            if (doc.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, doc.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, doc.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }
            // Phone consultation follows the same enabled/disabled pattern, using the tel fields.
            if (doc.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, doc.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, doc.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }

            // Forwards the tap to the activity's item listener as onItemViewClick with viewId -1.
            // Nothing happens if no listener has been set.
            contactView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(contactView, holder, doc, position, -1);
                }
            });
        }
    }
}
