/*
 * Shows a bottom-anchored dialog for booking a phone consultation, where the user picks a day,
 * then a time slot of that day, and then confirms. Three grid lists share one item layout: picking
 * a day loads that day's slots into the slot list and empties the duration list. Picking a slot
 * puts that same slot alone into the duration list and shows its price. The confirm button checks
 * that a day and a slot are chosen, builds a request map plus a display string, dismisses the
 * dialog and hands both to the caller. Selection state lives in flags on the shared model objects,
 * so each adapter redraws from those flags after a click.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.DensityUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.utils.WindowsUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.service.DoctorService;
import com.selsalor.gilgamesh.zlg.patients.model.service.ScheduleDay;
import com.selsalor.gilgamesh.zlg.patients.model.service.ScheduleSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelephoneDocDialog extends Dialog {
    private ImageView closeIcon;
    private LinearLayout timeLengthLayout;
    private LinearLayout timeSectionLayout;
    private DateAdapter dateAdapter;
    private LengthAdapter lengthAdapter;
    private SectionAdapter sectionAdapter;
    private RecyclerView dateList;
    private RecyclerView lengthList;
    private RecyclerView sectionList;

    /**
     * Source data for the dialog: its day list feeds the day grid, and its service id goes into
     * the confirm parameters.
     */
    private DoctorService info;

    private TextView moneyText;
    private TextView nextText;
    /**
     * Receives the booking parameters after the dialog has dismissed itself.
     */
    private OnConfirmListener listener;

    /**
     * The context must be an Activity, because it is cast to one to read the window width. The
     * content view must be set before any findViewById call in this constructor.
     */
    public TelephoneDocDialog(@NonNull Context context, DoctorService info, OnConfirmListener listener) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_telephone_doc);
        this.info = info;
        this.listener = listener;

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置宽度
        wl.width = (int) (WindowsUtils.getWindowsWidth((Activity) context) * 0.9);
        wl.horizontalMargin = 0;
        wl.verticalMargin = 0;
        window.setAttributes(wl);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        LogUtils.e(DensityUtils.dip2px(450F) + "");
        // The height is capped at the pixel size of 450dp. On a screen shorter than that, the
        // dialog wraps its content (-2 is WRAP_CONTENT) rather than asking for more height than
        // exists; otherwise the height is fixed at that size. The -1 is MATCH_PARENT.
        if (dm.heightPixels < DensityUtils.dip2px(450F)) {
            window.setLayout(-1, -2);
        } else {
            window.setLayout(-1, DensityUtils.dip2px(450F));
        }
        // 设置出现位置（底部）
        window.setGravity(Gravity.BOTTOM);

        closeIcon = findViewById(R.id.iv_close);
        timeLengthLayout = findViewById(R.id.ll_timeLegth);
        timeSectionLayout = findViewById(R.id.ll_timeSection);
        dateList = findViewById(R.id.rv_date);
        lengthList = findViewById(R.id.rv_timeLegth);
        sectionList = findViewById(R.id.rv_timeSection);
        moneyText = findViewById(R.id.tv_money);
        nextText = findViewById(R.id.tv_next);


        // Adapters must exist before updateVisibility reads their data and before initListeners
        // attaches click handlers to them.
        initAdapters();
        timeSectionLayout.setVisibility(View.INVISIBLE);
        timeLengthLayout.setVisibility(View.INVISIBLE);
        updateVisibility();
        initListeners();

    }

    /**
     * Uses INVISIBLE rather than GONE, so the slot and duration sections keep their space and the
     * dialog does not change size as selections fill them.
     */
    private void updateVisibility() {
        if (NullUtils.isEmpty(sectionAdapter.getDatas())) {
            timeSectionLayout.setVisibility(View.INVISIBLE);
        } else {
            timeSectionLayout.setVisibility(View.VISIBLE);
        }

        if (NullUtils.isEmpty(lengthAdapter.getDatas())) {
            timeLengthLayout.setVisibility(View.INVISIBLE);
        } else {
            timeLengthLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapters() {
        dateAdapter = new DateAdapter();
        // Each list is laid out as a two-column grid with the same background and spacing.
        RecyclerViewUtils.initGrid(getContext(), dateList, 2, R.color.white, R.dimen.dip_15);
        dateList.setAdapter(dateAdapter);
        // 初始化数据
        if (!NullUtils.isEmpty(info.serviceInfo)) {
            dateAdapter.setDatas(info.serviceInfo);
        }

        lengthAdapter = new LengthAdapter();
        RecyclerViewUtils.initGrid(getContext(), lengthList, 2, R.color.white, R.dimen.dip_15);
        lengthList.setAdapter(lengthAdapter);

        sectionAdapter = new SectionAdapter();
        RecyclerViewUtils.initGrid(getContext(), sectionList, 2, R.color.white, R.dimen.dip_15);
        sectionList.setAdapter(sectionAdapter);

    }

    private void initListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephoneDocDialog.this.dismiss();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A day must be flagged as selected; the day click handler keeps at most one such
                // flag set.
                boolean isSelect = false;
                for (Object day : dateAdapter.getDatas()) {
                    if (((ScheduleDay) day).isSelect) {
                        isSelect = true;
                    }
                }

                if (!isSelect) {
                    ToastUtils.show(getContext(), "请选择日期");
                    return;
                }

                isSelect = false;
                // A slot flag can only be set by the slot click handler, which also fills the
                // duration list. That is why the duration list's first element can be read below
                // without a size check.
                for (Object day : sectionAdapter.getDatas()) {
                    if (((ScheduleSlot) day).isSelect) {
                        isSelect = true;
                    }
                }

                if (!isSelect) {
                    ToastUtils.show(getContext(), "请选择时间段");
                    return;
                }

                // Builds the request map from the service id and the id of the single slot held by
                // the duration list, together with two constant values.
                String serviceId = info.idService;
                String noGoods = ((ScheduleSlot) lengthAdapter.getDatas().get(0)).idSchedule;
                HashMap<String, String> xzStringParams = new HashMap<>();
                xzStringParams.put("cdTypeGoods", "2");
                xzStringParams.put("idService", serviceId);
                xzStringParams.put("idGood", noGoods);
                xzStringParams.put("noGoods", "1");

                // The display string is the selected day's service date, followed by a space and
                // the selected slot's start-end text.
                String dateStr = "";
                for (Object day : dateAdapter.getDatas()) {
                    if (((ScheduleDay) day).isSelect) {
                        dateStr = ((ScheduleDay) day).getServiceDate();
                    }
                }
                for (Object day : sectionAdapter.getDatas()) {
                    if (((ScheduleSlot) day).isSelect) {
                        dateStr += " " + ((ScheduleSlot) day).dtmStartEnd;
                    }
                }

                // Dismisses first and then notifies, so the listener runs after the dialog is
                // already closing.
                TelephoneDocDialog.this.dismiss();
                listener.onConfirm(xzStringParams, dateStr);
            }
        });


        // Clicking a day loads its slots into the slot list and resets every choice made after
        // picking a day.
        dateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object data, int position, int childPosition) {
                onDateViewClick(v, holder, (ScheduleDay) data, position, childPosition);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // 已约满
                if (((ScheduleDay) datas.get(position)).isFull()) {
                    return;
                }

                // Clears the flag on every day before setting the clicked one, so exactly one day
                // stays selected.
                for (Object data : datas) {
                    ((ScheduleDay) data).isSelect = false;
                }
                ((ScheduleDay) datas.get(position)).isSelect = true;

                // These slot objects are kept on the day model, so clearing their flags stops a
                // slot picked on an earlier visit from looking selected again.
                for (ScheduleSlot data : ((ScheduleDay) datas.get(position)).info) {
                    data.isSelect = false;
                }
                sectionAdapter.setDatas(((ScheduleDay) datas.get(position)).info);
                dateAdapter.notifyDataSetChanged();

                // 清空金额
                moneyText.setText("");
                // The price and duration depend on a slot, so both are emptied until a new slot is
                // clicked.
                lengthAdapter.clear();

                updateVisibility();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            // Clicks on child views of an item need no handling
            public void onDateViewClick(View v, ViewHolder holder, ScheduleDay data, int position, int childPosition) {
            }
        });

        lengthAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object data, int position, int childPosition) {
                onLengthViewClick(v, holder, (ScheduleSlot) data, position, childPosition);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

                // Marks only the clicked duration and shows its price. The duration list only ever
                // holds the slot picked in the slot list, so this repeats what the slot click
                // already did.
                for (Object data : datas) {
                    ((ScheduleSlot) data).teleSelect = false;
                }
                ((ScheduleSlot) datas.get(position)).teleSelect = true;
                moneyText.setText(((ScheduleSlot) datas.get(position)).getPrice());

                lengthAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            // Clicks on child views of an item need no handling
            public void onLengthViewClick(View v, ViewHolder holder, ScheduleSlot data, int position, int childPosition) {
            }
        });

        sectionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object data, int position, int childPosition) {
                onSectionViewClick(v, holder, (ScheduleSlot) data, position, childPosition);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Slots that are not usable, or that are full, ignore clicks, matching the gray
                // styling SectionAdapter gives them.
                if (!((ScheduleSlot) datas.get(position)).isUse() || ((ScheduleSlot) datas.get(position)).isFull()) {
                    return;
                }

                for (Object data : datas) {
                    ((ScheduleSlot) data).isSelect = false;
                }
                ((ScheduleSlot) datas.get(position)).isSelect = true;


                // The duration list is rebuilt to hold just the clicked slot, pre-marked as
                // chosen, with its price shown right away.
                List<ScheduleSlot> infos = new ArrayList<>();
                infos.add((ScheduleSlot) datas.get(position));
                ((ScheduleSlot) datas.get(position)).teleSelect = true;
                moneyText.setText(((ScheduleSlot) datas.get(position)).getPrice());
                lengthAdapter.setDatas(infos);
                sectionAdapter.notifyDataSetChanged();

                updateVisibility();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            // Clicks on child views of an item need no handling
            public void onSectionViewClick(View v, ViewHolder holder, ScheduleSlot data, int position, int childPosition) {
            }
        });
    }

    /**
     * Callback for a confirmed booking. It receives the request parameters and a readable
     * day-and-time string.
     */
    public interface OnConfirmListener {
        void onConfirm(HashMap<String, String> xzStringParams, String dateStr);
    }

    /**
     * Draws each day as a cell with its service date, styled from its full and selected state.
     */
    static class DateAdapter extends CommonAdapter {
        public DateAdapter() {
            super(R.layout.item_telephone_doc);
        }

        @Override
        protected void convert(ViewHolder holder, Object data, final int position) {
            bindDate(holder, (ScheduleDay) data, position);
        }

        protected void bindDate(ViewHolder holder, final ScheduleDay selection, int position) {
            TextView textView = holder.getView(R.id.tv_string);
            ImageView pic = holder.getView(R.id.iv_pic);
            LinearLayout layout = holder.getView(R.id.ll_bg);

            textView.setText(selection.getServiceDate());
            // The full state is checked first, so a full day always shows the full icon even if
            // its selected flag is set.
            if (selection.isFull()) {
                layout.setBackgroundResource(R.drawable.gray_ee_bg_not_edge_s);
                textView.setTextColor(0xffaaaaaa);
                pic.setImageResource(R.mipmap.icon_telephone_full);
                pic.setVisibility(View.VISIBLE);
            } else {
                if (selection.isSelect) {
                    layout.setBackgroundResource(R.drawable.half_main_bg_mian2_edge);
                    textView.setTextColor(0xff4a8ef4);
                    pic.setImageResource(R.mipmap.icon_telephone_pitch_on);
                    pic.setVisibility(View.VISIBLE);
                } else {
                    layout.setBackgroundResource(R.drawable.white_bg_gray_edge_s_fine);
                    textView.setTextColor(0xff555555);
                    pic.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * Draws duration cells from the slot's time text; their styling depends only on teleSelect.
     */
    static class LengthAdapter extends CommonAdapter {
        public LengthAdapter() {
            super(R.layout.item_telephone_doc);
        }

        @Override
        protected void convert(ViewHolder holder, Object data, final int position) {
            bindLength(holder, (ScheduleSlot) data, position);
        }

        protected void bindLength(ViewHolder holder, final ScheduleSlot selection, int position) {
            TextView textView = holder.getView(R.id.tv_string);
            ImageView pic = holder.getView(R.id.iv_pic);
            LinearLayout layout = holder.getView(R.id.ll_bg);

            textView.setText(selection.noTime);
            if (selection.teleSelect) {
                layout.setBackgroundResource(R.drawable.half_main_bg_mian2_edge);
                textView.setTextColor(0xff4a8ef4);
                pic.setImageResource(R.mipmap.icon_telephone_pitch_on);
                pic.setVisibility(View.VISIBLE);
            } else {
                layout.setBackgroundResource(R.drawable.white_bg_gray_edge_s_fine);
                textView.setTextColor(0xff555555);
                pic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws slot cells from their start-end text, giving full, unusable, selected and plain slots
     * each their own look.
     */
    static class SectionAdapter extends CommonAdapter {
        public SectionAdapter() {
            super(R.layout.item_telephone_doc);
        }

        @Override
        protected void convert(ViewHolder holder, Object data, final int position) {
            bindSection(holder, (ScheduleSlot) data, position);
        }

        protected void bindSection(ViewHolder holder, final ScheduleSlot selection, int position) {
            TextView textView = holder.getView(R.id.tv_string);
            ImageView pic = holder.getView(R.id.iv_pic);
            LinearLayout layout = holder.getView(R.id.ll_bg);

            textView.setText(selection.dtmStartEnd);

            // Full takes precedence over every other state and shows the full icon.
            if (selection.isFull()) {
                layout.setBackgroundResource(R.drawable.gray_ee_bg_not_edge_s);
                textView.setTextColor(0xffaaaaaa);
                pic.setImageResource(R.mipmap.icon_telephone_full);
                pic.setVisibility(View.VISIBLE);
            } else {
                if (selection.isUse()) {
                    if (selection.isSelect) {
                        layout.setBackgroundResource(R.drawable.half_main_bg_mian2_edge);
                        textView.setTextColor(0xff4a8ef4);
                        pic.setImageResource(R.mipmap.icon_telephone_pitch_on);
                        pic.setVisibility(View.VISIBLE);
                    } else {
                        layout.setBackgroundResource(R.drawable.white_bg_gray_edge_s_fine);
                        textView.setTextColor(0xff555555);
                        pic.setVisibility(View.GONE);
                    }
                } else {
                    // Unusable but not full slots get the gray background with normal text color
                    // and no icon, so they look different from full slots.
                    layout.setBackgroundResource(R.drawable.gray_ee_bg_not_edge_s);
                    textView.setTextColor(0xff555555);
                    pic.setVisibility(View.GONE);
                }
            }


        }
    }
}
