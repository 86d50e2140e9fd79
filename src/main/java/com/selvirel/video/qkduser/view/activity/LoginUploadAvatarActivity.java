/*
 * Collects an avatar for a new account's profile and submits it along with the sex, birthday and
 * nickname passed in the launching intent. A gallery or camera click first checks runtime
 * permissions on Android M and up, then starts the picker or the camera. The result returns
 * through onActivityResult, which sends the image to a crop. The cropped file is uploaded through
 * the account presenter, and a successful upload stores the returned URL as "avatar" and calls
 * submitProfile. Skipping or pressing back asks for confirmation and then submits without an
 * avatar. A profile success, or error -213 or -214, copies the fields into the cached user, marks
 * it complete and opens the main screen.
 */
package com.selvirel.video.qkduser.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

@Route("qkan://app/login_upload_avatar")
public class LoginUploadAvatarActivity extends BaseActivity {

    /**
     * These are final with constant initialisers so they can serve as switch case labels: the two
     * permission codes route onRequestPermissionsResult and the three activity codes route
     * onActivityResult. All five must stay distinct, because each switch picks its branch by value
     * alone.
     */
    private final int cameraPermissionRequestCode = 9998;
    private final int storagePermissionRequestCode = 9999;
    private final int cameraRequestCode = 10001;
    private final int galleryRequestCode = 10002;
    private final int cropRequestCode = 10000;

    private IAccountPresenter presenter;
    private IAccountView accountView;
    private WeakHandler weakHandler = new WeakHandler();

    /**
     * Set from PhoneUtils.takePhoto before the camera starts and read back in handleCameraResult;
     * it is replaced by the rotated copy when the photo reports a non-zero rotation.
     */
    private File cameraFile;
    /**
     * Target of the crop, assigned in cropImage just before the crop starts and uploaded when the
     * crop returns RESULT_OK.
     */
    private File cropFile;
    /**
     * Form fields sent by submitProfile: sex, birth and nickname from the intent, plus avatar once
     * an upload succeeds. The success handlers copy only the non-empty avatar, birth, nickname and
     * profile entries into the cached user.
     */
    private Map<String, String> profileParams = new HashMap<>();

    /**
     * Appended to Variables.cachedSessionId in initPresenter just before the page-view report.
     */
    private final String reportPathSuffix = "6-";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_upload_avatar;
    }

    @Override
    public void initAfterView() {
        setSwipeBackEnabled(false);
    }

    @OnClick({R2.id.fl_gallery, R2.id.fl_camera, R2.id.tv_skip})
    public void onConfirm(View view){
        int id = view.getId();
        if(id == R.id.fl_gallery){//从相册选择
            if(ClickUtil.isFastDoubleClick()){
                return;
            }
            ReportUtil.reportLoginAvatar(ReportInfo.newInstance().setAction("13").setType("1"));
            //检测是否有读写权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                requestPermissions(permissions, storagePermissionRequestCode);
            } else {
                PhoneUtils.openGallery(this, galleryRequestCode);
            }
        }else if(id == R.id.fl_camera){//直接拍照
            if(ClickUtil.isFastDoubleClick()){
                return;
            }
            ReportUtil.reportLoginAvatar(ReportInfo.newInstance().setAction("14").setType("1"));
            //检测是否有相机和读写权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                requestPermissions(permissions, cameraPermissionRequestCode);
            } else {
                // The returned file must be kept, because handleCameraResult reads the photo from
                // it after the camera returns RESULT_OK.
                cameraFile = PhoneUtils.takePhoto(this, cameraRequestCode);
            }
        }else if(id == R.id.tv_skip){//跳过
            if(ClickUtil.isFastDoubleClick()){
                return;
            }
            ReportUtil.reportLoginAvatar(ReportInfo.newInstance().setAction("15").setType("1"));
            // Confirming submits the profile with no avatar key. The empty cancel listeners just
            // close the dialog and leave the user on this page.
            new DialogHelper.Builder()
                    .setContext(this)
                    .setTitleText(getString(R.string.str_tip))
                    .setContentText("您尚未选择头像，确认使用默认的头像吗？")
                    .setConfirmText(getString(R.string.str_confirm))
                    .setCancelText(getString(R.string.str_cancel))
                    .setCancelListener(sweetAlertDialog -> {

                    })
                    .setOnCancelListener(dialogInterface -> {

                    })
                    .setConfirmListener(sweetAlertDialog -> submitProfile())
                    .create()
                    .show();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra stores null. The success handlers test each value with
        // TextUtils.isEmpty, so a null birth or nickname never overwrites the cached user.
        if(intent != null){
            profileParams.put("sex", intent.getStringExtra("extra_profile_sex"));
            profileParams.put("birth", intent.getStringExtra("extra_profile_birthday"));
            profileParams.put("nickname", intent.getStringExtra("extra_profile_nickname"));
        }
    }

    @Override
    public void initPresenter() {
        // Overrides the account callbacks to drive this page. An upload success chains into
        // submitProfile, and a profile success updates the cached user and moves on to the main
        // screen.
        accountView = new AccountViewWrapper(this){
            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                super.setAvatarAndNicknameSuccess(response);
                dismissLoading();
                UserModel model = AccountUtil.getInstance().getUser();
                // A null response stops here. The loading dialog has already been dismissed, and
                // the page stays open.
                if(response == null){
                    return;
                }
                if(!TextUtils.isEmpty(profileParams.get("avatar"))){
                    model.setAvatar(profileParams.get("avatar"));
                }
                if(!TextUtils.isEmpty(profileParams.get("birth"))){
                    model.setBirth(profileParams.get("birth"));
                }
                if(!TextUtils.isEmpty(profileParams.get("nickname"))){
                    model.setNickname(profileParams.get("nickname"));
                }
                if(!TextUtils.isEmpty(profileParams.get("profile"))){
                    model.setProfile(profileParams.get("profile"));
                }
                // The edited model goes back to AccountUtil with info marked complete before the
                // route to the main screen and finish.
                model.setInfoComplete(1);
                AccountUtil.getInstance().setUser(model);
                Router.build("qkan://app/main").go(LoginUploadAvatarActivity.this);
                finish();
            }
            @Override
            public void setAvatarAndNicknameFailed(int errorCode, String reason) {
                super.setAvatarAndNicknameFailed(errorCode, reason);
                dismissLoading();
                // Code 500 shows the common network error. Codes -213 and -214 take the success
                // path after an 800 ms delay. Any other code shows the server's reason.
                if(errorCode == 500){
                    MsgUtilsWrapper.showToast(LoginUploadAvatarActivity.this, getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                }else if(errorCode == -213 || errorCode == -214){
                    // Repeats the success path's model update and navigation 800 ms later on the
                    // wrapper's handler.
                    handler.postDelayed(() -> {
                        dismissLoading();
                        UserModel model = AccountUtil.getInstance().getUser();
                        if(!TextUtils.isEmpty(profileParams.get("avatar"))){
                            model.setAvatar(profileParams.get("avatar"));
                        }
                        if(!TextUtils.isEmpty(profileParams.get("birth"))){
                            model.setBirth(profileParams.get("birth"));
                        }
                        if(!TextUtils.isEmpty(profileParams.get("nickname"))){
                            model.setNickname(profileParams.get("nickname"));
                        }
                        if(!TextUtils.isEmpty(profileParams.get("profile"))){
                            model.setProfile(profileParams.get("profile"));
                        }
                        model.setInfoComplete(1);
                        AccountUtil.getInstance().setUser(model);
                        Router.build("qkan://app/main").go(LoginUploadAvatarActivity.this);
                        finish();
                    }, 800);
                }else {
                    MsgUtilsWrapper.showToast(LoginUploadAvatarActivity.this, reason, MsgUtilsWrapper.Type.ERROR);
                }
            }
            @Override
            public void uploadAvatarSuccess(UploadImageModel model) {
                super.uploadAvatarSuccess(model);
                if(model == null){
                    return;
                }
                String avatarUrl = model.getUrl();
                // An empty URL ends the flow silently: nothing is submitted and no message is
                // shown.
                if(!TextUtils.isEmpty(avatarUrl)){
                    profileParams.put("avatar", avatarUrl);
                    submitProfile();
                }
            }

            @Override
            public void uploadAvatarFailed(int errorCode, String error) {
                super.uploadAvatarFailed(errorCode, error);
                // A failure only shows a toast and submitProfile is not called, so the user can
                // choose an image again.
                if(errorCode == 500){
                    MsgUtilsWrapper.showToast(LoginUploadAvatarActivity.this, getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                }else {
                    MsgUtilsWrapper.showToast(LoginUploadAvatarActivity.this, error, MsgUtilsWrapper.Type.WARNING);
                }
            }
        };
        presenter = new AccountPresenter(accountView);
        // The suffix is appended on each launch, and the report uses the id minus its last
        // character. For example, "3-" becomes "3-6-" and reports "3-6".
        Variables.cachedSessionId += reportPathSuffix;
        ReportUtil.reportLoginAvatar(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
    }

    private void submitProfile(){
        // Loading is shown first; both setAvatarAndNickname callbacks in initPresenter dismiss it.
        showLoading();
        presenter.setAvatarAndNickname(profileParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!EventBus.getDefault().isRegistered(this)){
            return;
        }
        EventBus.getDefault().unregister(this);
        if(weakHandler != null){
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues a request made in onConfirm. The camera or gallery starts only if every
        // requested permission was granted. An empty result array, as Android returns when the
        // request is interrupted, counts as denied.
        switch (requestCode) {
            case cameraPermissionRequestCode: {
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    cameraFile = PhoneUtils.takePhoto(this, cameraRequestCode);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            }
            case storagePermissionRequestCode: {
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    PhoneUtils.openGallery(LoginUploadAvatarActivity.this, galleryRequestCode);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Returns true for an empty array, which is why both callers check the length first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void handleCameraResult() {
        // Without external storage the photo is dropped with a message. A null or missing
        // cameraFile ends quietly with no message.
        if (!PhoneUtils.hasSdcard()) {
            MsgUtilsWrapper.showToast(this, "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type.ERROR);
            return;
        }

        if(cameraFile != null && cameraFile.exists()){
            int degree = ImageUtil.readPictureDegree(cameraFile.getAbsolutePath());
            // A non-zero rotation means the crop works on the copy that rotateBitmap writes
            // instead of the original photo.
            if (degree != 0) {
                String rotateImagePath = ImageUtil.rotateBitmap(cameraFile.getAbsolutePath());
                cameraFile = new File(rotateImagePath);
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", cameraFile);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            cropImage(uri);
        }
    }

    /**
     * Resolves the picked URI to a file path and wraps it again for the crop. A null path, or any
     * exception such as a path outside the provider's roots, ends quietly with only a stack trace.
     */
    private void handlePickedImage(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                String path = PhoneUtils.getPathFromUri(data.getData(), this);
                if (path == null) {
                    return;
                }

                File pickFile = new File(path);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", pickFile);
                } else {
                    uri = Uri.fromFile(pickFile);
                }
                cropImage(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cropImage(Uri imageUri) {
        // Every crop writes to the same file name in Constants.IMAGE_DIR, so each new crop
        // overwrites the last one.
        cropFile = new File(Constants.IMAGE_DIR, "temp_crop.jpg");
        PhoneUtils.startCrop(this, imageUri, cropFile, 1, 1, 480, 480, cropRequestCode);

    }

    private void uploadAvatar(Uri uri) {
        if (cropFile == null) {
            MsgUtilsWrapper.showToast(this, "图片读取失败", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        // The presenter reports back through uploadAvatarSuccess or uploadAvatarFailed, both
        // defined in initPresenter.
        presenter.uploadAvatar(cropFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this == null){
            return;
        }
        // Every branch returns on a result other than RESULT_OK, so a cancelled camera, picker or
        // crop leaves the page unchanged.
        switch (requestCode) {
            case cameraRequestCode: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                handleCameraResult();
                break;
            }
            case galleryRequestCode: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                handlePickedImage(data);
                break;
            }
            case cropRequestCode: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // cropFile is set before any crop starts, so null means cropImage has not run in
                // this instance. The two messages then separate a missing read permission from a
                // missing photo.
                if (cropFile != null) {
                    Uri mUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", cropFile);
                    } else {
                        mUri = Uri.fromFile(cropFile);
                    }
                    uploadAvatar(mUri);
                } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    MsgUtilsWrapper.showToast(this, "没有读取照片权限", MsgUtilsWrapper.Type.WARNING);
                }else {
                    MsgUtilsWrapper.showToast(this, "找不到照片", MsgUtilsWrapper.Type.WARNING);
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The back key shows the same confirm dialog as skip and consumes the event, so the
            // key does not close the page. Other keys, or an exception while showing the dialog,
            // fall through to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                ReportUtil.reportLoginAvatar(ReportInfo.newInstance().setAction("16").setType("1"));
                new DialogHelper.Builder()
                        .setContext(this)
                        .setTitleText(getString(R.string.str_tip))
                        .setContentText("您尚未选择头像，确认使用默认的头像吗？")
                        .setConfirmText(getString(R.string.str_confirm))
                        .setCancelText(getString(R.string.str_cancel))
                        .setCancelListener(sweetAlertDialog -> {

                        })
                        .setOnCancelListener(dialogInterface -> {

                        })
                        .setConfirmListener(sweetAlertDialog -> submitProfile())
                        .create()
                        .show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
}
