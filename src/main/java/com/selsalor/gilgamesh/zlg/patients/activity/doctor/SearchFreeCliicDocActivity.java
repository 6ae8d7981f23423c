/*
 * Doctor search screen built on BaseSearchActiviy. search(key) calls searchDoctors, which posts
 * the key as "name" to the doctor endpoint and replaces the FreeClinicListAdapter rows with the
 * reply. Tapping a row opens DocDetailsActivity. A click on a row's sub-view goes to openBooking,
 * which checks login and certification, fetches the doctor's details, and opens
 * EntryPatInfoActivity with a GoodsVo built from them. Failed searches clear the list, and failed
 * details requests either show a toast or do nothing.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.BaseSearchActiviy;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.adapter.FreeClinicListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorDetails;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.FreeClinicDoctor;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFreeCliicDocActivity extends BaseSearchActiviy {

    /**
     * Created in logicData, then used by addListener, isEmpty and the search callbacks.
     */
    private FreeClinicListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    protected void logicData() {
        searchEdit.setHint("请输入医院、职称、医生、疾病");
        getActionBarBottomLine().setVisibility(View.INVISIBLE);
        // This must run before addListener, which registers the click listener on this adapter.
        adapter = new FreeClinicListAdapter();
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        // The base class wiring runs before the row listener is added.
        super.addListener();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewPosition) {
                itemClick(view, holder, (FreeClinicDoctor) o, position, viewPosition);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                Bundle bundle = new Bundle();
                // DocDetailsActivity receives the account id from getIdDoctorAccount under the
                // "idDoctor" key.
                bundle.putString("idDoctor", ((FreeClinicDoctor) datas.get(position)).getIdDoctorAccount());
                openActivity(DocDetailsActivity.class, bundle);
            }

            public void itemClick(View view, ViewHolder holder, FreeClinicDoctor doc, int position, int viewPosition) {
                // Any sub-view click on a row starts booking for that row's account id.
                openBooking(doc.getIdDoctorAccount());
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Booking requires login first and certification second; each failed check opens the matching
     * screen and stops. Only then are details queried, with idEmp=docId appended to the URL.
     */
    private void openBooking(String docId) {
        if (!BaseApplication.isLoggedIn()) {
            openActivity(LoginActivity.class);
            return;
        }
        if (!BaseApplication.isCertified()) {
            openActivity(EditInformationActivity.class);
            return;
        }

        final StringBuffer url = new StringBuffer();
        url.append("jzgxp/myinfo/queryDoctorDetails")
                .append("?").append("idEmp").append("=").append(docId);

        TypedRequest.get3(baseActivity, url.toString(), DoctorDetails.class, new TypedRequest.DataCallback<DoctorDetails>() {

            @Override
            public void onSuccess(ApiResult<DoctorDetails> result) {
                if (result.isSuccess()) {
                    List date = (List) result.data;
                    // No rows, a null first row, isSetOpen false or an empty idServer each return
                    // without a message, leaving the user on this screen.
                    if (date == null || date.isEmpty()) {
                        return;
                    }

                    // Only the first returned detail is used.
                    DoctorDetails vo = (DoctorDetails) date.get(0);
                    if (vo == null) return;

                    if (!vo.isSetOpen()) return;

                    if (NullUtils.isEmpty(vo.idServer)) return;

                    Bundle bundle = new Bundle();
                    // cdTypeGoods and noGoods are fixed at "1", while idService and price come
                    // from the fetched details.
                    GoodsVo goods = new GoodsVo();
                    goods.cdTypeGoods = "1";
                    goods.idService = vo.idServer;
                    goods.noGoods = "1";
                    // A null or non-numeric cost shows a message and stops booking; "12.5" gives 12.5f.
                    try {
                        goods.price = Float.parseFloat(vo.cost);
                    } catch (NumberFormatException | NullPointerException e) {
                        showToast("获取服务价格失败");
                        return;
                    }
                    bundle.putSerializable("goodsVo", goods);
                    // Doctor name, doctor id and account id travel to EntryPatInfoActivity
                    // together with the goods.
                    bundle.putString("docName", vo.nmDoctor);
                    bundle.putString("docId", vo.docid);
                    bundle.putString("idDoctorAccount", vo.idDoctorAccount);

                    openActivity(EntryPatInfoActivity.class, bundle);

                } else {
                    // A server-reported failure shows its message and does not navigate.
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            // Both onStart and onError3 are empty, so a thrown failure gives the user no feedback.
            @Override
            public void onStart() {
            }

            @Override
            public void onError3(Throwable t) {
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Returns true before logicData has built the adapter as well as when it has no rows.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Sends the inherited pageNo and pageSize, and itemGroup as the string "1". Results go through
     * setDatas rather than addDatas, so each reply replaces the list.
     */
    public void searchDoctors(final String searchKey) {
        Map temp = new HashMap();
        temp.put("itemGroup", "1");
        temp.put("name", searchKey);
        temp.put("pageNumber", pageNo);
        temp.put("pageSize", pageSize);

        TypedRequest.post5(baseActivity, "jzgxp/medidoctor/doctor", temp, FreeClinicDoctor.class, new TypedRequest.DataCallback<FreeClinicDoctor>() {

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult<FreeClinicDoctor> result) {
                restoreView();
                if (result.isSuccess()) {
                    List datas = (List) result.data;
                    // An empty result clears the earlier rows before the empty view is shown, so
                    // matches from a previous key don't stay visible.
                    if (datas == null || datas.isEmpty()) {
                        adapter.clear();
                        showEmptyView("", R.mipmap.icon_doc_null);
                    } else {
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(result.getErrorMessage());
                    // A server-reported failure shows the message and also clears the rows before
                    // the empty view.
                    adapter.clear();
                    showEmptyView("", R.mipmap.icon_doc_null);
                }
            }

            @Override
            public void onError3(Throwable t) {
                restoreView();
                adapter.clear();
                showEmptyView("", R.mipmap.icon_doc_null);
            }

            @Override
            public void onNoNetwork() {
                // Only a toast is shown here, and the list keeps its previous rows.
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    protected void onConfirm() {
    }

    @Override
    protected void search(String key) {
        // Each submitted key starts a new request through searchDoctors.
        searchDoctors(key);
    }
}
