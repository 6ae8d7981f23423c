/*
 * Shows a fixed list of strings in a full-width bottom sheet, reports the tapped string to the
 * listener and then closes. The last entry only closes the dialog and is never reported.
 * setListener must be called before the user taps any other entry.
 */
package com.selsalor.gilgamesh.zlg.patients.view.dialog;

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

public class StringListDialog extends Dialog {
    private RecyclerView recyclerView;
    private StringAdapter adapter;

    private OnStringSelectedListener listener;

    public void setListener(OnStringSelectedListener listener) {
        this.listener = listener;
    }

    public StringListDialog(@NonNull Context context, List<String> datas) {
        super(context);
        setContentView(R.layout.dialog_string_list);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        RecyclerViewUtils.initLinearHaveLineV(context, recyclerView);
        adapter = new StringAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setDatas(datas);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Example: with three strings, positions 0 and 1 reach the listener and position 2
                // only dismisses. With a single string, no tap reaches the listener.
                if (position == datas.size() - 1) {  // 最后一项数据，点击后直接隐藏
                    dismiss();
                    return;
                }

                listener.onItemSelected((String) datas.get(position));
                dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object item, int position, int viewType) {

            }
        });

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(wlp);
    }

    /**
     * Binds each string to the row's text view; rows carry no selection state.
     */
    static class StringAdapter extends CommonAdapter<String> {

        public StringAdapter() {
            super(R.layout.item_only_string);
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, String obj, int position) {
            TextView name = holder.getView(R.id.tv_string);
            name.setText(obj);
        }
    }

    public interface OnStringSelectedListener {
        void onItemSelected(String message);
    }
}
