/*
 * Searches doctors by name within the city held in BaseApplication.locationCity and lists them.
 * search, the hook overridden from BaseSearchActiviy, forwards the keyword to searchDoctors, which
 * posts to the doctor search endpoint. The callback replaces the whole list on success, or shows
 * the empty view with the no-doctor icon on an empty result, a server failure or an error. Tapping
 * a row opens DocDetailsActivity with the doctor's account id under "idDoctor". Each row shows
 * name, level, hospital, specialty and avatar, plus price and consult count for image-text and
 * phone consulting, greyed out when a service is not offered.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.BaseSearchActiviy;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseDocAdapter;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorVo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：医生搜索的Activity
 */
public class DocSearchActivity extends BaseSearchActiviy {
    private DoctorAdapter adapter;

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
    protected void logicData() {
        adapter = new DoctorAdapter();
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        // Keeps the base class's listeners; adapter must already exist from logicData, or
        // setOnItemClickListener throws.
        super.addListener();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int variableId) {
                onItemClickDoctor(view, holder, (DoctorVo) bean, position, variableId);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                Bundle bundle = new Bundle();
                // Only the doctor's idDoctorAccount is passed on, under the key "idDoctor".
                bundle.putString("idDoctor", ((DoctorVo) datas.get(position)).idDoctorAccount);
                openActivity(DocDetailsActivity.class, bundle);
            }

            public void onItemClickDoctor(View view, ViewHolder holder, DoctorVo doctorVo, int position, int variableId) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before logicData has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {

    }

    public void searchDoctors(String keyword) {

        Map<String, Object> params = new HashMap<>();
        params.put("name", keyword);
        // The city is read at request time, so a later location change affects the next search.
        params.put("addrCity", BaseApplication.locationCity);
        TypedRequest.post(baseActivity, "jzgxp/doctorSearch/searchAll",
                params, DoctorVo.class, new TypedRequest.DataCallback<DoctorVo>() {
                    @Override
                    public void onStart() {
                        // The loading view stays until a success or error callback calls
                        // restoreView.
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult<DoctorVo> result) {
                        restoreView();
                        if (result.isSuccess()) {
                            // Although the callback is typed to DoctorVo, data is read here as a
                            // List of doctor rows.
                            List doctors = (List) result.data;
                            // Null or empty results clear the old rows and show the no-doctor
                            // image without text, returning before any rows are set.
                            if (doctors == null || doctors.isEmpty()) {
                                adapter.clear();
                                showEmptyView("", R.mipmap.icon_doc_null);
                                return;
                            }
                            // setDatas replaces the previous search's rows instead of appending.
                            adapter.setDatas(doctors);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(result.getErrorMessage());
                            // The message is shown as a toast and the no-doctor view appears; the
                            // adapter is not cleared.
                            showEmptyView("", R.mipmap.icon_doc_null);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }

                    @Override
                    public void onError(Throwable e) {
                        restoreView();
                        showEmptyView("", R.mipmap.icon_doc_null);
                    }
                }

        );
    }

    @Override
    protected void search(String keyword) {
        // The only path to a request here; the keyword is passed on unchanged.
        searchDoctors(keyword);
    }

    @Override
    protected void onConfirm() {

    }

    /**
     * Binds DoctorVo rows; the row layout setup and placeholderIcon come from BaseDocAdapter.
     */
    static class DoctorAdapter extends BaseDocAdapter {

        @Override
        protected void convert(ViewHolder viewHolder, Object item, int position) {
            bindDoctor(viewHolder, (DoctorVo) item, position);
        }

        public DoctorAdapter() {

        }

        protected void bindDoctor(ViewHolder holder, DoctorVo bean, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvLevel = (TextView) holder.getView(R.id.tv_level);
            TextView tvHospital = (TextView) holder.getView(R.id.tv_hospital);
            TextView tvGoodAt = (TextView) holder.getView(R.id.tv_goodAt);
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
            // Always hides the selection mark, since rows here are only opened, never selected.
            ivSelect.setVisibility(View.GONE);
            // notNull guards the name and hospital fields, which are read directly rather than
            // through getters.
            tvName.setText(NullUtils.notNull(bean.nmEmp));
            tvLevel.setText(bean.getLevel());
            tvHospital.setText(NullUtils.notNull(bean.nmOrg));
            tvGoodAt.setText(bean.getMajor());

            // With no avatar URL the placeholder itself is drawn with -1 as fallback; otherwise
            // the URL loads with the placeholder as fallback.
            if (NullUtils.isEmpty(bean.getDocHead())) {
                ImageUtils.circleImg(placeholderIcon, ivHead, -1);
            } else {
                ImageUtils.circleImg(bean.getDocHead(), ivHead, placeholderIcon);
            }

            // Both branches set all four views because holders are recycled; without the "" count,
            // a previous doctor's count would remain on a row whose service is off.
            if (bean.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, bean.getPriceImg());
                // Count text is the sales count followed by "人咨询" (people consulted), e.g. 12
                // gives "12人咨询".
                holder.setText(R.id.tv_img_text_consult_count, bean.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                // "未开通" marks the service as not opened, in grey #999999 instead of the active
                // orange #FD5C24.
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }

            // Phone consulting follows the same two branches with its own icon, price and count
            // views.
            if (bean.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, bean.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, bean.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }
        }
    }
}
