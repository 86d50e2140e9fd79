/*
 * Hosts each card guide fragment in a bare FragmentActivity and drives it through onGuideClick.
 * The swipe guide records a report when it is added and stays up through two taps. On the third
 * tap it removes itself and posts one HomeLikeGuideEvent of type 1, which the test collects by
 * subscribing to the default EventBus. The click guide removes itself on its first tap.
 */
package com.selvirel.video.social.view.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.selvirel.video.qkdbase.event.HomeLikeGuideEvent;
import com.selvirel.video.social.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The HOME card guides: the swipe guide walks through its three hints and then leaves; a tap ends the click guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardGuideTest {

    private final List<HomeLikeGuideEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(HomeLikeGuideEvent event) {
        events.add(event);
    }

    @Test
    public void swipeGuideShowsThreeStepsThenLeaves() {
        // Registered only for this test and unregistered in finally, so a failed assertion does
        // not leave the instance subscribed to the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HomeCardSwipeGuideFragment guide = new HomeCardSwipeGuideFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
            assertTrue(ReportUtil.recorded().toString().contains("reportHomeCardGuide"));

            guide.onGuideClick();
            guide.onGuideClick();
            assertTrue(guide.isAdded());
            // After two taps the guide is still up and shows the third hint's title.
            assertEquals("上下滑动", ((TextView) guide.getView().findViewById(R.id.ldd_guide_title)).getText().toString());
            guide.onGuideClick();
            assertFalse(guide.isAdded());
            assertEquals(1, events.size());
            assertEquals(1, events.get(0).type);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void clickGuideLeavesOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeCardClickGuideFragment guide = new HomeCardClickGuideFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        guide.onGuideClick();
        assertFalse(guide.isAdded());
    }
}
