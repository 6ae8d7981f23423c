/*
 * Binds each rights package row: the status picks the background and icons, doctor and beneficiary
 * fields fill the text views, and a nested list of the package's services is built through
 * ServiceListAdapter. Service taps come back through that nested adapter and reach the activity's
 * OnServiceClickListener only when the package is in use and the service has the matching code.
 */
package com.selsalor.gilgamesh.zlg.patients.app.myrights.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.rights.RightsPage;
import com.selsalor.gilgamesh.zlg.patients.storage.HtmlTextFormatter;

public class MyRightsAdapter extends CommonAdapter<RightsPage.RightsItem> {

    /**
     * Set by the activity; while it is null, even qualifying taps are dropped.
     */
    private OnServiceClickListener listener;

    @Override
    protected void convert(ViewHolder holder, RightsPage.RightsItem order, int position) {
        bindItem(holder, order, position);
    }

    public MyRightsAdapter() {
        super(R.layout.item_my_rights_layout);
    }

    protected void bindItem(ViewHolder holder, final RightsPage.RightsItem order, int position) {

        LinearLayout llRoot = holder.getView(R.id.ll_root);
        ImageView ivHeart = holder.getView(R.id.iv_heart);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivStateIcon = holder.getView(R.id.iv_state_icon);

        ImageView ivHead = holder.getView(R.id.iv_head);
        TextView tvDocName = holder.getView(R.id.tv_docName);
        TextView tvTechnical = holder.getView(R.id.tv_technical);
        TextView tvAdministrative = holder.getView(R.id.tv_administrative);
        TextView tvAddress = holder.getView(R.id.tv_address);
        TextView tvUserMsg = holder.getView(R.id.tv_user_msg);
        TextView tvTime = holder.getView(R.id.tv_time);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

        // state 2 使用中 3 已结束
        final String status = order.getStatus();

        // 使用中 已结束
        if ("2".equals(status)) {
            // Status 2 and status 3 each set all three images; any other status sets none of them.
            llRoot.setBackground(holder.getContext().getResources().getDrawable(R.mipmap.ic_my_rights_no_finish_bg));
            ivHeart.setImageResource(R.mipmap.ic_my_rights_heart);
            ivStateIcon.setImageResource(R.mipmap.ic_my_rights_state_no_finish);
        } else if ("3".equals(status)) {
            llRoot.setBackground(holder.getContext().getResources().getDrawable(R.mipmap.ic_my_rights_finish_bg));
            ivHeart.setImageResource(R.mipmap.ic_my_rights_finish_heart);
            ivStateIcon.setImageResource(R.mipmap.ic_my_rights_state_finish);
        }

        ImageUtils.circleImg(order.getDoctorAvatar(), ivHead, R.drawable.icon_head_patients);

        tvTitle.setText(order.getTitle());
        tvDocName.setText(order.getDocName());
        tvTechnical.setText(order.getTechnical());
        tvAdministrative.setText(order.getAdministrative());
        tvAddress.setText(order.getAddress());
        tvUserMsg.setText(HtmlTextFormatter.formatBeneficiaryInfo(order.getUserName(), order.getUserSex(), order.getUserAge()));
        // The period shows the start and end strings as received, joined by a dash.
        tvTime.setText("服务期：" + order.getStartTime() + " - " + order.getEndTime());

        // A new layout manager and ServiceListAdapter are created on every bind, so the nested
        // list always shows this row's services and status, never those of a recycled row.
        recyclerView.setLayoutManager(new LinearLayoutManager(holder.getContext()));
        // The ongoing flag, true only for status 2, picks the orange usage style in the nested
        // rows.
        ServiceListAdapter adapter = new ServiceListAdapter("2".equals(status));
        recyclerView.setAdapter(adapter);
        adapter.setDatas(order.getServices());
        adapter.setListener(service -> {
            // Only services with code 101_01 in an in-use package reach the activity; taps on
            // other services, or on any service of an ended package, do nothing.
            if ("2".equals(status) && "101_01".equals(service.getServiceCode())) {
                if (listener != null)
                    listener.onServiceClick(order, service);
            }
        });
    }

    public void setListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives both the package and the tapped service, because the activity needs the doctor
     * fields from one and the counts and ids from the other.
     */
    public interface OnServiceClickListener {
        void onServiceClick(RightsPage.RightsItem order, RightsPage.RightsItem.ServiceItem service);
    }
}
