/*
 * Checks the row layout of BaseAdvRecyclerViewAdapter: header views first, then data items typed
 * through getDataItemViewType by data position, then a load-more footer. It also checks that each
 * header's type makes onCreateViewHolder wrap that very view.
 */
package com.norvarel.qukan.ui.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdvRecyclerViewAdapterTest {

    /** Data items "big" get type 2, the others type 1, read from items by data position. */
    static class Adapter extends BaseAdvRecyclerViewAdapter<String> {
        Adapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Data rows get a plain view; the test only checks their types.
            return new RecyclerView.ViewHolder(new View(context)) { };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        }

        @Override
        public int getDataItemViewType(int dataPosition) {
            return "big".equals(items.get(dataPosition)) ? 2 : 1;
        }
    }

    @Test
    public void rowsAreHeadersThenDataByDataPositionThenTheFooter() {
        Context context = RuntimeEnvironment.getApplication();
        Adapter adapter = new Adapter(context, Arrays.asList("big", "small"));
        View first = new View(context), second = new View(context), third = new View(context);
        adapter.addHeaderView(first);
        adapter.addHeaderView(second);

        // With two headers, adapter position 2 is data position 0, "big", type 2, and position 3
        // is "small", type 1.
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));
        // Position 4, after the two data items, is the footer.
        assertEquals(BaseAdvRecyclerViewAdapter.TYPE_LOAD_MORE, adapter.getItemViewType(4));

        // removing the first header and adding another keeps every header its own type
        adapter.removeHeaderView(first);
        adapter.addHeaderView(third);
        FrameLayout parent = new FrameLayout(context);
        // After the removal, second is at position 0 and third at position 1; each type creates a
        // holder around its own header view, so the types stay distinct after the list changes.
        assertSame(second, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        assertSame(third, adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView);
    }
}
