/*
 * Binds the services inside one rights package, showing each service's name, icon and total and
 * remaining counts, and reports a tap on a row to a single listener.
 */
package com.selsalor.gilgamesh.zlg.patients.app.myrights.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.rights.RightsPage;
import com.selsalor.gilgamesh.zlg.patients.storage.HtmlTextFormatter;

public class ServiceListAdapter extends CommonAdapter<RightsPage.RightsItem.ServiceItem> {

    private OnItemClickListener listener;

    /**
     * Fixed at construction; true gives the orange usage text and false the black one.
     */
    private boolean ongoing;

    @Override
    protected void convert(ViewHolder holder, RightsPage.RightsItem.ServiceItem service, int position) {
        bindItem(holder, service, position);
    }

    public ServiceListAdapter(boolean ongoing) {
        super(R.layout.item_my_rights_service_list_layout);
        this.ongoing = ongoing;
    }

    protected void bindItem(ViewHolder holder, final RightsPage.RightsItem.ServiceItem service, int position) {

        RelativeLayout rlTuwen = holder.getView(R.id.rl_tuwen);
        ImageView ivServiceIcon = holder.getView(R.id.iv_service_icon);
        TextView tvServiceName = holder.getView(R.id.tv_service_name);
        TextView tvServiceNum = holder.getView(R.id.tv_service_num);

        if (ongoing) {
            // Both counts are passed as decimal strings, e.g. 5 total and 3 remaining become "5"
            // and "3".
            tvServiceNum.setText(HtmlTextFormatter.formatOrangeUsage("" + service.getTotalTimes(), "" + service.getRemainingTimes()));
        } else {
            tvServiceNum.setText(HtmlTextFormatter.formatBlackUsage("" + service.getTotalTimes(), "" + service.getRemainingTimes()));
        }

        tvServiceName.setText(service.getServiceName());

        // The whole row is the tap target; with no listener set the tap is ignored, and the parent
        // adapter decides which taps count.
        rlTuwen.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(service);
        });
        ivServiceIcon.setImageResource(service.getIconRes());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RightsPage.RightsItem.ServiceItem service);
    }
}
