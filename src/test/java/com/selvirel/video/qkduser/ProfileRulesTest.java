/*
 * Checks the rules of profile set-up and editing for a member that setUp signs in: the date
 * picker's upper limit, the camera request sent after permissions, a cancelled crop, fields under
 * review, the prompt about unsaved changes, a refused nickname character and the chosen sex. The
 * profile dialog tests call the fragment's onRequestPermissionsResult and onActivityResult with
 * set request codes to play back what the camera, gallery and crop pages would return. The other
 * tests go through the routed ProfileActivity and LoginEditProfileActivity and save through the
 * title bar's first action.
 */
package com.selvirel.video.qkduser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.LoginEditProfileActivity;
import com.selvirel.video.qkduser.view.activity.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static com.selvirel.video.qkduser.UserTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of profile completion and editing: date range, the photo's way back, a cancelled crop, review and discard, sex. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    private final UserTestSupport support = new UserTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        support.signIn("13800000061");
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Depth-first search in child order that returns the first DatePicker in the dialog's view
     * tree, or null when there is none.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker picker = findDatePicker(((ViewGroup) view).getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void ageCanBePickedUpToToday() {
        Router.build("qkan://app/login_edit_profile").go(RuntimeEnvironment.getApplication());
        LoginEditProfileActivity activity = Robolectric.buildActivity(LoginEditProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        tap(activity.getWindow().getDecorView(), R.id.tv_age);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar last = Calendar.getInstance();
        // getMaxDate is in milliseconds and may carry a time of day, so only year, month and day
        // are compared with today.
        last.setTimeInMillis(findDatePicker(dialog.getWindow().getDecorView()).getMaxDate());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), last.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.MONTH), last.get(Calendar.MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), last.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void firstPhotoAfterTheCameraPermissionComesBackToTheProfileDialog() {
        LoginActivity activity = UserTestSupport.openLoginPage();
        activity.showEditProfileDialog("小鹿", 2);
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("LoginEditProfileFragment");
        int granted = PackageManager.PERMISSION_GRANTED;
        // All three permissions are reported as granted, so the fragment goes on to start the
        // camera for a result.
        dialog.onRequestPermissionsResult(9998, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{granted, granted, granted});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The fragment's request is masked to its low 16 bits; for example, a fragment index of 1
        // sets bits above them, giving 65536 + 10001 = 75537, and 75537 & 0xffff = 10001.
        assertEquals(10001, camera.requestCode & 0xffff);
        // a fragment's request carries the fragment's index above the low 16 bits
        assertNotEquals(10001, camera.requestCode);
    }

    @Test
    public void aCancelledCropLeavesTheProfileSavedWithoutAnAvatar() throws Exception {
        // FileProvider keeps the roots of each authority, made from an earlier test's data dir, in a static cache
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Cleared before the page opens, so paths built during this test use the current data
        // directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        LoginActivity activity = UserTestSupport.openLoginPage();
        activity.showEditProfileDialog("小鹿呀", 2);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginEditProfileFragment");
        // A real 64 by 48 JPEG is written to the cache dir, so the picked URI points at a file
        // that can be decoded.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the gallery's pick, then the crop page left with back
        dialog.onActivityResult(10002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop is cancelled with no data, after the gallery pick was accepted.
        dialog.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        tap(dialog.getDialog().getWindow().getDecorView(), R.id.bt_save);
        // The save is expected to go through with only the nickname, since the crop was cancelled
        // and no avatar was set.
        UserTestSupport.await("saved", () -> "小鹿呀".equals(AccountUtil.getInstance().getUserModel().getNickname()));
    }

    @Test
    public void fieldsUnderReviewStayAndUnsavedChangesAskBeforeLeaving() {
        UserModel user = AccountUtil.getInstance().getUserModel();
        // The review status is written back into AccountUtil before the page opens, so the page
        // reads it when the name row is tapped.
        user.setNickNameReviewStatus(1);
        AccountUtil.getInstance().setUserModel(user);
        Router.build("qkan://app/account_profile").go(RuntimeEnvironment.getApplication());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.account_name_layout);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("昵称审核中"));
        // The name row shows a toast and keeps the edit area hidden.
        assertFalse(root.findViewById(R.id.account_save_layout).isShown());

        tap(root, R.id.account_sign_layout);
        type(root, R.id.account_save_edt, "新的签名");
        tap(root, R.id.account_save_tv);
        // The signature change has been confirmed but not saved, so back is expected to open a
        // dialog and leave the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNicknameWithADisallowedCharacterAfterTheFirstIsRefusedWhole() {
        Router.build("qkan://app/account_profile").go(RuntimeEnvironment.getApplication());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.account_name_layout);
        EditText field = root.findViewById(R.id.account_save_edt);
        field.setText("新名字!");
        // The whole text is refused, not trimmed: the field ends empty rather than keeping "新名字".
        assertEquals("", field.getText().toString());
    }

    @Test
    public void chosenSexIsKeptOnceTheProfileIsSaved() throws Exception {
        Router.build("qkan://app/account_profile").go(RuntimeEnvironment.getApplication());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.account_sex);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 1, which the final assertion expects to be stored as sex 2.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the choice apply on the main looper before the save action is pressed.
        ShadowLooper.idleMainLooper();
        ViewGroup actions = (ViewGroup) ((ViewGroup) root.findViewById(R.id.title_bar)).getChildAt(2);
        actions.getChildAt(0).performClick();
        UserTestSupport.await("saved", activity::isFinishing);
        assertEquals(2, AccountUtil.getInstance().getUserModel().getSex());
    }
}
