/*
 * Exercises profile set-up and editing for a member that setUp signs in before every test. Set-up
 * runs from LoginEditProfileActivity, which passes nickname and sex to LoginUploadAvatarActivity
 * through intent extras; skipping the avatar there saves the profile and opens MainActivity.
 * ProfileActivity edits the nickname and signature in one shared edit field. A separate
 * getMemberInfo call then confirms that both values reached the backend, not just the local
 * UserModel.
 */
package com.selvirel.video.qkduser;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapperWithoutLifecycle;
import com.selvirel.video.qkduser.view.activity.LoginEditProfileActivity;
import com.selvirel.video.qkduser.view.activity.LoginUploadAvatarActivity;
import com.selvirel.video.qkduser.view.activity.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.selvirel.video.qkduser.UserTestSupport.await;
import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static com.selvirel.video.qkduser.UserTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-7: profile set-up, the avatar step, editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private final UserTestSupport support = new UserTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // Each test here needs a signed-in account, since the profile screens save to the current
        // member.
        support.signIn("13800000011");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void profileSetupHandsTheTypedNicknameToTheAvatarStep() {
        // Robolectric only records the routed start; nextStarted hands that recorded intent to
        // buildActivity below.
        Router.build("qkan://app/login_edit_profile").go(RuntimeEnvironment.getApplication());
        LoginEditProfileActivity activity = Robolectric.buildActivity(LoginEditProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.tv_female);
        type(root, R.id.etwc_nickname, "阿青");
        tap(root, R.id.fl_done);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阿青", next.getStringExtra("extra_profile_nickname"));
        // Tapping tv_female is what puts "2" into the sex extra.
        assertEquals("2", next.getStringExtra("extra_profile_sex"));
    }

    @Test
    public void skippingTheAvatarSavesTheProfileAndOpensMain() throws Exception {
        // The avatar step is built straight from the extras the set-up page would send, so the
        // previous screen is not needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUploadAvatarActivity.class)
                .putExtra("extra_profile_sex", "2")
                .putExtra("extra_profile_birthday", "1995-05-06")
                .putExtra("extra_profile_nickname", "阿青");
        LoginUploadAvatarActivity activity = Robolectric.buildActivity(LoginUploadAvatarActivity.class, intent).setup().get();
        tap(activity.getWindow().getDecorView(), R.id.tv_skip);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Skipping is confirmed with the dialog's positive button; the save is asynchronous, so
        // the test waits for infoComplete to become 1.
        await("profile saved", () -> AccountUtil.getInstance().getUserModel().getInfoComplete() == 1);
        assertEquals("阿青", AccountUtil.getInstance().getUserModel().getNickname());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedNicknameAndSignatureAreSavedToTheBackend() throws Exception {
        Router.build("qkan://app/account_profile").go(RuntimeEnvironment.getApplication());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.account_name_layout);
        // The name and signature rows share account_save_edt and account_save_tv, so each row is
        // opened before typing and confirmed before the next row.
        type(root, R.id.account_save_edt, "新名字");
        tap(root, R.id.account_save_tv);
        tap(root, R.id.account_sign_layout);
        type(root, R.id.account_save_edt, "喜欢爬山");
        tap(root, R.id.account_save_tv);
        // The title bar's third child holds the action views, and its first child is the save
        // action pressed next.
        ViewGroup actions = (ViewGroup) ((ViewGroup) root.findViewById(R.id.title_bar)).getChildAt(2);
        actions.getChildAt(0).performClick();
        await("saved", activity::isFinishing);
        assertEquals("新名字", AccountUtil.getInstance().getUserModel().getNickname());

        // Reading the member back from the backend checks that the save reached the server and not
        // only the local account.
        AtomicReference<MemberInfo> fetched = new AtomicReference<>();
        new AccountPresenter(new AccountViewWrapperWithoutLifecycle() {
            @Override
            public void getMemberInfoSuccess(MemberInfo info) {
                fetched.set(info);
            }
        }).getMemberInfo();
        await("member info", () -> fetched.get() != null);
        assertEquals("新名字", fetched.get().getNickname());
        assertEquals("喜欢爬山", fetched.get().getProfile());
    }
}
