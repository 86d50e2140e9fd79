/*
 * Checks the "Me" tab of MainActivity, which is opened with the extra type=person after a member
 * signs in through UserTestSupport. One test waits for the header to show the member's random
 * nickname, opens SettingActivity, signs out there and then checks that the PERSON tab leads to
 * LoginActivity. The other test sends a message between two members, signs the reader back in and
 * checks that the message dot shows and is cleared by the tap that opens the message web page.
 */
package com.selvirel.video.qkduser;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selvirel.video.qkduser.UserTestSupport.await;
import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the "Me" tab of the main screen, and its message dot. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

    private final UserTestSupport support = new UserTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void meTabShowsTheMemberFromTheBackendAndOpensSettings() throws Exception {
        support.signIn("13800000021");
        // The header is expected to show the random nickname from the stored member, so it is read
        // before the screen is built.
        String nickname = AccountUtil.getInstance().getUserModel().getRandNickname();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "person");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        await("header", () -> {
            TextView name = root.findViewById(R.id.person_name_tv);
            // isShown as well as text, since the view may exist before the tab is visible.
            return name != null && name.isShown() && nickname.equals(name.getText().toString());
        });
        tap(root, R.id.person_item_setting);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // signing out there takes the main screen back to HOME, so the Me tab asks for a sign-in again
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        tap(setting.getWindow().getDecorView(), R.id.setting_logout);
        // Signing out is expected to bring the bottom tabs back to HOME; the test waits for that
        // before it taps PERSON.
        await("home tab", () -> BottomTabManager.getInstance().getCurTabType() == BottomTabType.HOME);
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
        // The login page is looked for among the starts recorded on the application, not on main.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the layout's last child as the dot; the layout must be present, since findViewById
     * returning null would throw here.
     */
    private static View redDot(View root, int item) {
        ViewGroup layout = root.findViewById(item);
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void unreadMessagesShowTheMessageDotUntilTheMessagesAreOpened() throws Exception {
        // Member 71 signs in only to learn its chat id, then member 72 signs in and sends a
        // message to that id, and 71 signs in again, so the main screen opens for a reader with
        // one unread message.
        support.signIn("13800000071");
        String reader = AccountUtil.getInstance().getChatId();
        AccountUtil.getInstance().clearAccountInfo();
        support.signIn("13800000072");
        SocialService.sendMessage(null, "m1", "你好", AccountUtil.getInstance().getChatId(), reader, "1", 0, true).execute();
        AccountUtil.getInstance().clearAccountInfo();
        support.signIn("13800000071");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "person");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        // Checks for the layout first, because redDot would fail on a missing layout while the tab
        // is still loading.
        await("message dot", () -> root.findViewById(R.id.person_msg_layout) != null
                && redDot(root, R.id.person_msg_layout).getVisibility() == View.VISIBLE);
        tap(root, R.id.person_msg_layout);
        // The dot must be gone right after the tap, before the web page is checked.
        assertEquals(View.GONE, redDot(root, R.id.person_msg_layout).getVisibility());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(H5PathUtil.getInstance(main).getMessage(), web.getStringExtra("extra_web_url"));
    }
}
