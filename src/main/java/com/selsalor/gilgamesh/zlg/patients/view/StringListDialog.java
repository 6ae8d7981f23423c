/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists the given strings.
 * Tapping a row passes that string to the registered OnStringSelectedListener and closes the
 * dialog; the cancel text only closes it. The constructor wires all of this, and the click handler
 * calls the listener directly, so setListener must be called before the user can tap a row.
 */
package com.selsalor.gilgamesh.zlg.patients.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.List;

/**
 * 显示字符串列表
 */
public class StringListDialog extends Dialog {

    /**
     * Receives the text of the row the user tapped.
     */
    public interface OnStringSelectedListener {
        void onSelected(String string);
    }

    private RecyclerView recyclerView;

    private StringAdapter adapter;

    private OnStringSelectedListener listener;

    public void setListener(OnStringSelectedListener listener) {
        this.listener = listener;
    }

    public StringListDialog(@NonNull Context context, List<String> strings) {
        super(context, R.style.Fate_Dialog);
        setContentView(R.layout.dialog_string_list_internethospital);
        recyclerView = findViewById(R.id.rv_list);
        TextView cancel = findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> dismiss());

        RecyclerViewUtils.initLinearHaveLineV(context, recyclerView);
        adapter = new StringAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter takes the strings given to the constructor, and StringAdapter.bindString
        // binds each one to a row.
        adapter.setDatas(strings);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, String s, int position, int layoutType) {
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Looks up the tapped row in the list the adapter passes in and sends it to the
                // listener, then closes the dialog.
                listener.onSelected((String) datas.get(position));
                dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });

        // 设置对话框窗口大小
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // MATCH_PARENT width plus BOTTOM gravity makes the dialog span the screen width along the
        // bottom edge. The attributes are written back with setAttributes so the change takes
        // effect.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Binds each string into the single TextView of the one-line item layout.
     */
    static class StringAdapter extends CommonAdapter<String> {

        public StringAdapter() {
            super(R.layout.item_only_string_internethospital);
        }

        @Override
        protected void convert(ViewHolder holder, String entityBean, int position) {
            bindString(holder, entityBean, position);
        }

        protected void bindString(ViewHolder holder, String s, int position) {
            TextView tvString = holder.getView(R.id.tv_string);
            tvString.setText(s);
        }
    }

}
