/*
 * Binds FreeClinicDoctor items into item_free_clinic rows for a doctor list. convert casts each
 * item and hands it to convertDoctor. convertDoctor fills the text fields and the round avatar,
 * falling back to the inherited placeholderIcon. It then switches the image-text consult block and
 * the go button on getFlagImg. Clicks on the go button are forwarded to the inherited
 * mOnItemClickListener only for doctors whose flag is set.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseDocAdapter;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.FreeClinicDoctor;

public class FreeClinicListAdapter extends BaseDocAdapter {

    @Override
    protected void convert(ViewHolder holder, Object t, int position) {
        // Every item in the data list must be a FreeClinicDoctor, otherwise this cast throws
        // ClassCastException.
        convertDoctor(holder, (FreeClinicDoctor) t, position);
    }

    public FreeClinicListAdapter() {
        super(R.layout.item_free_clinic);
    }

    /** 医生列表样式 */
    protected void convertDoctor(final ViewHolder holder, final FreeClinicDoctor doctor,final int  position) {
        TextView fDrawName = (TextView) holder.getView(R.id.tv_name);
        TextView level = (TextView) holder.getView(R.id.tv_level);
        TextView fDrawHospital = (TextView) holder.getView(R.id.tv_hospital);
        TextView fDrawGoodAt = (TextView) holder.getView(R.id.tv_goodAt);
        ImageView fDrawIcon = (ImageView) holder.getView(R.id.iv_head);
        ImageView doc_verify = (ImageView) holder.getView(R.id.iv_select);
        final TextView tvGo = (TextView) holder.getView(R.id.tvGo);
        doc_verify.setVisibility(View.GONE);
        boolean is_have_icon_verify = false;
        doc_verify.setVisibility(is_have_icon_verify ? View.VISIBLE : View.GONE);


        // With no head URL the placeholder resource itself is loaded as the circular image with -1
        // as fallback; otherwise the URL is loaded with placeholderIcon as fallback.
        if (NullUtils.isEmpty(doctor.getDocHead())) {
            ImageUtils.circleImg(placeholderIcon, fDrawIcon, -1);
        } else {
            ImageUtils.circleImg(doctor.getDocHead(), fDrawIcon, placeholderIcon);
        }
        fDrawName.setText(NullUtils.notNull(doctor.getName()));
        level.setText(doctor.getLevel());
        fDrawHospital.setText(NullUtils.notNull(doctor.getHospital()));
        fDrawGoodAt.setText(doctor.getSpecSkl());

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, so a doctor without image-text consult
                // never reaches the item listener; the trailing -1 is passed to the listener
                // unchanged.
                if (!doctor.getFlagImg()) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(tvGo, holder, doctor, position, -1);
                }
            }
        });

        // Both branches set the same four views, so a recycled holder never keeps the previous
        // row's price, colour, icon or count; for example, the count text is reset to "" for
        // doctors without the service.
        if (doctor.getFlagImg()) {
            tvGo.setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
            holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
            holder.setText(R.id.tv_img_text_consult_price, doctor.getPriceImg());
            holder.setText(R.id.tv_img_text_consult_count, doctor.getSalesCountImg() + "人咨询");
        } else {
            // INVISIBLE keeps the button's space in the row, unlike GONE.
            tvGo.setVisibility(View.INVISIBLE);
            holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
            holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
            holder.setText(R.id.tv_img_text_consult_price, "未开通");
            holder.setText(R.id.tv_img_text_consult_count, "");
        }
    }

}
