/*
 * Checks rules of the author home page's buttons on a page whose author data has loaded. No member
 * is set in setUp, so follow is pressed by a signed-out visitor. setUp takes the online author at
 * index 2 through AuthorJobsTest.onlineAuthor. The newsFrom value given to the route decides the
 * chat button's label and what its click does.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.event.ProfileLikeCardEvent;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the author page's buttons: the login gate of follow, and what the chat button does by entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorRulesTest {
    private final SocialTestSupport t = new SocialTestSupport();
    private Author author;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        SocialTestSupport.appRoutes();
        author = AuthorJobsTest.onlineAuthor(t, 2);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /**
     * The test waits for the author's name, which means the author request has answered. A click
     * then acts on a page that holds the backend's data and not only the bare id.
     */
    private SocialAuthorHomeActivity openLoaded(int newsFrom) throws Exception {
        SocialAuthorHomeActivity page = AuthorJobsTest.open(author.getId(), newsFrom);
        TextView name = page.findViewById(R.id.tv_author_name);
        SocialTestSupport.waitFor("author info", () -> author.getNickname().equals(name.getText().toString()));
        return page;
    }

    @Test
    public void followWhileSignedOutOpensTheLoginFrom35() throws Exception {
        SocialAuthorHomeActivity page = openLoaded(0);
        View follow = page.findViewById(R.id.tv_author_attention);
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the binding's click debounce end
        // While signed out, follow starts LoginActivity with from set to "35", and the follow
        // button stays visible.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("35", login.getStringExtra("from"));
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void theChatButtonLikesTheCardFromTheCardsAndOpensTheChatElsewhere() throws Exception {
        // With entry value 1, the button shows the like label. A click posts a
        // ProfileLikeCardEvent, finishes the page and starts no activity, which the null next
        // activity confirms.
        SocialAuthorHomeActivity fromCards = openLoaded(1);
        TextView button = fromCards.findViewById(R.id.tv_author_live);
        assertEquals("喜欢", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fromCards.isFinishing());
        // The list is read under its own lock, as every read of it in these tests is.
        synchronized (t.events) {
            assertTrue(t.events.stream().anyMatch(e -> e instanceof ProfileLikeCardEvent));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With entry value 0, the label changes and a click opens MessagePostActivity with the
        // author's chat id as peer_uid. The chat receives extra_news_from "2", not the 0 the page
        // was opened with.
        SocialAuthorHomeActivity fromFeed = openLoaded(0);
        TextView chat = fromFeed.findViewById(R.id.tv_author_live);
        assertEquals("打招呼", chat.getText().toString());
        chat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(author.getChatId(), post.getStringExtra("peer_uid"));
        assertEquals("2", post.getStringExtra("extra_news_from"));
    }
}
