/*
 * Covers two failure paths of the plaza feed by stopping t.backend. A like sent while the server
 * is down must show the "点赞出错啦" toast and leave the row's selection and count as they were. A
 * first load with the server down shows the status button. After a new BackendServer is started
 * and the SDK's base URL is pointed at it, tapping that button loads the feed.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The plaza feed's error paths: a like that fails, a first page that does not load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlazaRulesTest {
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        ClickUtil.isFastDoubleClick(0, 0);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /**
     * Only marks the feed visible and returns its list; waiting for data is left to each test.
     */
    private static RecyclerView open(FragmentActivity host, SocialPlazaFragment feed) {
        feed.setUserVisibleHint(true);
        return host.findViewById(R.id.recycler_plaza);
    }

    @Test
    public void aLikeThatDoesNotReachTheBackendIsTakenBackOnTheRow() throws Exception {
        SocialPlazaFragment feed = SocialPlazaFragment.newInstance(2);
        RecyclerView list = open(SocialTestSupport.host(feed), feed);
        SocialTestSupport.waitFor("feed", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView like = list.getChildAt(0).findViewById(R.id.social_feed_like);
        // The count text is saved so it can be compared after the failed like is taken back.
        String count = like.getText().toString();

        // The server stops after the row is drawn, so only the like request fails.
        t.backend.stop();
        like.performClick();
        SocialTestSupport.waitFor("the refusal", () -> "点赞出错啦".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(like.isSelected());
        assertEquals(count, like.getText().toString());
    }

    @Test
    public void aFirstPageThatFailsShowsTheErrorAndItsRetryLoadsTheFeed() throws Exception {
        t.backend.stop();
        SocialPlazaFragment feed = SocialPlazaFragment.newInstance(2);
        FragmentActivity host = SocialTestSupport.host(feed);
        RecyclerView list = open(host, feed);
        // The status button exists only once the failed first load has been handled.
        SocialTestSupport.waitFor("the error view", () -> host.findViewById(com.selvirel.video.qkdbase.R.id.adapter_status_button) != null);

        // The new server may listen on a different address, so the SDK's base URL is overridden
        // before the retry tap.
        t.backend = BackendServer.start();
        com.selvirel.sdk.TestEnvironmentUtil.overrideBaseUrl(t.backend.baseUrl());
        host.findViewById(com.selvirel.video.qkdbase.R.id.adapter_status_button).performClick();
        SocialTestSupport.waitFor("feed", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
    }
}
