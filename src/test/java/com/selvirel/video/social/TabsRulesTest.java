/*
 * Hosts ChatMenuFragment on its own and posts SocialMenuBadgeEvent values straight onto the
 * EventBus to check the badges of the two tab titles. As the assertions show, an event whose first
 * argument is 10 acts on the first title and one with 11 on the second.
 */
package com.selvirel.video.social;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.qkdbase.widget.indicator.BadgePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.social.view.fragment.ChatMenuFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat tab's badge rules: counts capped at 99+, -1 a red dot, below -1 nothing; opening a tab clears its badge. */
@RunWith(RobolectricTestRunner.class)
public class TabsRulesTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        t.setUp();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    @Test
    public void badgesFollowTheirCountsAndOpeningTheMatchedTabClearsItsBadge() {
        FragmentActivity host = SocialTestSupport.host(new ChatMenuFragment());
        // Idles the looper so the fragment's indicator and its navigator exist before the channel
        // views are read.
        ImTestAccess.idle();
        MagicIndicator tabs = host.findViewById(R.id.view_sliding_tabs);
        BadgePagerTitleView messages = (BadgePagerTitleView) tabs.getNavigator().getChannelView(0);
        BadgePagerTitleView matched = (BadgePagerTitleView) tabs.getNavigator().getChannelView(1);

        // A count of 150 shows as "99+", a count of -5 removes the badge view altogether, and -1
        // on the second title shows an ImageView instead of text. Clicking that title then clears
        // its badge.
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(10, 150));
        assertEquals("99+", ((TextView) messages.getBadgeView()).getText().toString());
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(10, -5));
        assertNull(messages.getBadgeView());
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(11, -1));
        assertTrue(matched.getBadgeView() instanceof ImageView);

        ((TextView) matched.getInnerPagerTitleView()).performClick();
        assertNull(matched.getBadgeView());
    }
}
