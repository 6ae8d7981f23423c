/*
 * Checks CommonAdapter behind LoadMoreWrapper with a LoadMoreView footer on a RecyclerView laid
 * out at a fixed size. NameAdapter binds each string to text1, and events collects the footer's
 * listener calls in order. An empty list shows no rows, a list with data adds the footer and asks
 * for more once, and a footer in state 3 calls the error listener when clicked.
 */
package com.selsalor.gilgamesh.master.recyleviewadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
    /**
     * The order of entries is asserted, so a second load-more call or a reload before it would
     * fail the test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A one-layout adapter as the screens write them.
     */
    static class NameAdapter extends CommonAdapter<String> {
        NameAdapter() {
            // simple_list_item_1 holds a single TextView with id android.R.id.text1, which convert
            // fills.
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(ViewHolder holder, String name, int position) {
            // For example the second item, at position 1, is shown as "1. " followed by its
            // string.
            holder.setText(android.R.id.text1, position + ". " + name);
        }
    }

    /**
     * Lays the list out once at once, so the children reflect the adapter before the first
     * assertion.
     */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    /**
     * Exact specs fix the area at 480 by 2000 pixels, tall enough for both rows and the footer to
     * be laid out in a single pass.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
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
        // With no data the wrapper adds no footer either, so nothing is laid out.
        assertEquals(0, recyclerView.getChildCount());

        // State 1 is set before the data, so canLoad answers true when the footer is bound and
        // asks for the next page.
        footer.setState(1);
        adapter.setDatas(new ArrayList<>(Arrays.asList("Li", "Wang")));
        // setDatas alone lays nothing out; this pass binds two rows plus the footer, giving three
        // children and one load-more call.
        layout(recyclerView);
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("[more true]", events.toString());

        // In state 3 a click on the footer calls the error listener instead of asking for more, so
        // only "reload" is added.
        footer.setState(3);
        footer.performClick();
        assertEquals("[more true, reload]", events.toString());
    }
}
