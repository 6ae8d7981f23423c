package com.selsalor.gilgamesh.master.recyleviewadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CommonAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * A one-layout adapter as the screens write them.
     */
    static class NameAdapter extends CommonAdapter<String> {
        NameAdapter() {
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(ViewHolder holder, String name, int position) {
            holder.setText(android.R.id.text1, position + ". " + name);
        }
    }

    private RecyclerView list(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    private static String text(RecyclerView recyclerView, int i) {
        return ((TextView) recyclerView.getChildAt(i).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void bindsEachRowAndHandsRowTapsToTheListener() {
        NameAdapter adapter = new NameAdapter();
        adapter.setDatas(new ArrayList<>(Arrays.asList("Li", "Wang", "Zhao")));
        RecyclerView recyclerView = list(adapter);
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("1. Wang", text(recyclerView, 1));

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                events.add("click " + datas.get(position) + " " + position + " " + (parent == recyclerView));
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                events.add("long " + datas.get(position));
                return true;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, String name, int position, int viewId) {
            }
        });
        recyclerView.getChildAt(2).performClick();
        recyclerView.getChildAt(0).performLongClick();
        assertEquals("[click Zhao 2 true, long Li]", events.toString());

        adapter.addDatas(Arrays.asList("Sun"));
        adapter.remove(0);
        layout(recyclerView);
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("2. Sun", text(recyclerView, 2));
        adapter.clear();
        assertTrue(adapter.isEmpty());
    }

    @Test
    public void footerAsksForTheNextPageAndAfterTheLastOneOffersAReload() {
        NameAdapter adapter = new NameAdapter();
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(adapter);
        LoadMoreView footer = new LoadMoreView(context);
        footer.setErrorListener(() -> events.add("reload"));
        wrapper.setLoadMoreView(footer);
        wrapper.setOnLoadMoreListener(() -> events.add("more " + footer.canLoad()));
        RecyclerView recyclerView = list(wrapper);
        assertEquals(0, recyclerView.getChildCount());

        footer.setState(1);
        adapter.setDatas(new ArrayList<>(Arrays.asList("Li", "Wang")));
        layout(recyclerView);
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("[more true]", events.toString());

        footer.setState(3);
        footer.performClick();
        assertEquals("[more true, reload]", events.toString());
    }
}
