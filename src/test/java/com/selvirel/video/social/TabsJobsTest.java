package com.selvirel.video.social;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.norvarel.framework.router.Module_tabsTestRouteTable;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.view.fragment.MatchedListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the social and chat tabs, through the app's pages against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        t.setUp();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        Module_tabsTestRouteTable.install();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    /** Two members who liked each other: the other one's sign-in answer. */
    private Map<String, Object> match(String phone) throws Exception {
        Map<String, Object> other = t.signInOther(phone);
        String me = AccountUtil.getInstance().getMemberId();
        t.call("soclike/like", "token", AccountUtil.getInstance().getToken(), "target_id", (String) other.get("memberId"), "status", "2");
        t.call("soclike/like", "token", (String) other.get("token"), "target_id", me, "status", "2");
        return other;
    }

    @Test
    public void matchedGridShowsTheMatchedMembersRefreshesAndOpensTheAuthorHomeOnTap() throws Exception {
        t.signInApp("13900000021");
        Map<String, Object> first = match("13900000022");
        MatchedListFragment grid = new MatchedListFragment();
        FragmentActivity host = SocialTestSupport.host(grid);
        grid.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.recycler_view);
        ImTestAccess.waitFor(() -> list.getAdapter().getItemCount() > 0
                && list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(first.get("randNickname"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        match("13900000023");
        for (int i = 0; i < 20; i++) { // the footer's load of the next (empty) page ends first
            Thread.sleep(50);
            ImTestAccess.idle();
        }
        grid.setUserVisibleHint(false);
        grid.setUserVisibleHint(true);
        ImTestAccess.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        Author author = (Author) open.getSerializableExtra("extra_social_author_info");
        assertEquals(((Author) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getId(), author.getId());
    }
}
