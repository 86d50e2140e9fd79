/*
 * Builds a TopBar inside an activity, puts an IconView on its right and a title in its center,
 * then finds its parts through fixed resource ids to check where each sits, what is visible and
 * what clicks do.
 */
package com.norvarel.framework.ui.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.common.UICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

    @Test
    public void showsTitleBackActionAndIconThroughTheFixedIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopBar bar = new TopBar(activity);
        activity.setContentView(bar);

        final AtomicInteger iconClicks = new AtomicInteger();
        IconView icon = new IconView(activity);
        // The callback only counts calls, so the test can tell that the icon's click reached it.
        icon.setCallbackAndIconId(new UICallback() {
            @Override
            public void onResult(Object o) {
                iconClicks.incrementAndGet();
            }
        }, R.mipmap.icon_back_arrow_gray);
        bar.setRightView(icon);
        bar.showTitleWithLine("Settings");
        bar.setSubTitle("2 new");

        TextView title = (TextView) bar.findViewById(R.id.tv_top_center);
        assertEquals("Settings", title.getText().toString());
        // The title TextView's direct parent is the first center view.
        assertSame(bar.getCenterView(0), title.getParent());
        assertSame(bar.centerContainer, bar.findViewById(R.id.ll_center_container));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.v_top_line).getVisibility());

        ImageView iconImage = (ImageView) bar.findViewById(R.id.iv_web_top_icon);
        assertSame(bar.findViewById(R.id.ll_right_container), icon.getParent());
        // performClick returns true only when a click listener is set, so the listener sits on the
        // inner image, and it calls the callback exactly once.
        assertTrue(iconImage.performClick());
        assertEquals(1, iconClicks.get());

        View back = bar.findViewById(R.id.rl_top_back);
        // The back view is nested two levels under the left container.
        assertSame(bar.leftContainer, back.getParent().getParent());
        assertTrue(bar.findViewById(R.id.iv_web_top_back) instanceof ImageView);
        // The back view's click finishes the host activity.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
