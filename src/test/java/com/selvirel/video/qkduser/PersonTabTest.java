package com.selvirel.video.qkduser;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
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

/** Job 8: the "Me" tab of the main screen. */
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
        String nickname = AccountUtil.getInstance().getUserModel().getRandNickname();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "person");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        await("header", () -> {
            TextView name = root.findViewById(R.id.person_name_tv);
            return name != null && name.isShown() && nickname.equals(name.getText().toString());
        });
        tap(root, R.id.person_item_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
