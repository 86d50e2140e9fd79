/*
 * Drives a SlideShowView with three text pages. Auto-play must advance the ViewPager, and the
 * selected dot with it, one page per five seconds of main-looper time, wrapping from the last page
 * to the first. A click on a page must report that page's position.
 */
package com.norvarel.qukan.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideShowViewTest {

    static class Holder extends SlideShowView.SlideViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static class Adapter extends SlideShowView.SlideViewAdapter<String, Holder> {
        Adapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public Holder createHolder(int position, ViewGroup container) {
            // Each page is a TextView showing its item, which is how the click check finds page b.
            TextView text = new TextView(context);
            text.setText(data.get(position));
            return new Holder(text);
        }

        @Override
        public void setData(List<String> data) {
            this.data = data;
        }

        @Override
        public boolean isCompatible(SlideShowView.SlideViewAdapter adapter) {
            return true;
        }
    }

    @Test
    public void autoPlayPagesThroughTheItemsAndClicksReportTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideShowView slide = new SlideShowView(activity);
        // A fixed size so the pager can lay out its pages.
        activity.setContentView(slide, new ViewGroup.LayoutParams(300, 150));
        slide.setSlideAdapter(new Adapter(activity, Arrays.asList("a", "b", "c")));
        final List<Integer> clicks = new ArrayList<>();
        slide.setOnPageItemClickListener(new SlideShowView.onPageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicks.add(position);
            }
        });
        ViewPager pager = (ViewPager) slide.findViewById(R.id.vslideview_viewpager);
        LinearLayout dots = (LinearLayout) slide.findViewById(R.id.vslideview_lin_dots);
        // One dot per item.
        assertEquals(3, dots.getChildCount());

        try {
            slide.setAutoPlay(true);
            // After page 0 come 1 and 2, then back to 0.
            int[] expected = {1, 2, 0};
            for (int page : expected) {
                // Advances the main looper's clock by 5 s, running the delayed page change that
                // falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertEquals(page, pager.getCurrentItem());
                assertEquals(page, slide.getCurrentItem());
                assertTrue(dots.getChildAt(page).isSelected());
                // Only the current dot is selected; the next one is checked to be off.
                assertFalse(dots.getChildAt((page + 1) % 3).isSelected());
            }
        } finally {
            // Stopped in finally so paging ends even if an assertion fails.
            slide.setAutoPlay(false);
        }

        // The pager may hold several page views; the one showing "b" is found by its text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i);
            if ("b".equals(page.getText().toString())) {
                page.performClick();
            }
        }
        // The click on "b" reports position 1, and only once.
        assertEquals(Arrays.asList(1), clicks);
    }
}
