/*
 * Shows a dialog that cannot be cancelled, where a newly logged-in user sets a nickname, sex and
 * avatar, then saves them through the account presenter. initView reads a style flag and a
 * suggested nickname from the arguments and installs the nickname filters. initData picks a random
 * birth date, and onStart sizes the window as a bottom sheet or a full-screen page from the same
 * style flag. The avatar runs through permission checks, the camera or gallery, rotation, and a
 * crop whose output file decides whether submitProfile uploads an image first. The account
 * callbacks share profileParams with submitProfile, copy accepted values into the stored user
 * model, then route to the main screen and finish the host activity.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseDialogFragment;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.activity.LoginCommonActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statistic.report.ReportUtil;

/**
 * Profile dialog whose only exits are the confirm step of the close button, or navigation away
 * after a save succeeds or fails with code -213 or -214.
 */
public class LoginEditProfileFragment extends BaseDialogFragment {

    @BindView(R2.id.et_nickname)
    EditTextWithClear mEtwcNickname;

    @BindView(R2.id.sdv_avatar)
    SimpleDraweeView mSdvAvatar;

    @BindView(R2.id.tv_male)
    TextView mTvMale;

    @BindView(R2.id.tv_female)
    TextView mTvFemale;

    @BindView(R2.id.bt_save)
    TextView mBtSave;

    @BindView(R2.id.ll_main)
    LinearLayout mLlMain;

    @BindView(R2.id.splace_holder_for_keyboard)
    View mSplaceHolder;

    /**
     * 0 selects the bottom-sheet layout with rounded top corners and report action "33"; any other
     * value selects the full-screen white layout and action "25".
     */
    private int fragmentStyle;
    /**
     * Set to this in initView so that PhotoUtils calls inside anonymous listeners can pass the
     * fragment and get results back in onActivityResult.
     */
    private Fragment fragment;

    /**
     * The activity must be a LoginCommonActivity, because the cast below throws ClassCastException
     * for any other type.
     */
    public static DialogFragment show(Activity activity, FragmentManager fragmentManager, Bundle bundle) {
        LoginEditProfileFragment loginEditProfileFragment = new LoginEditProfileFragment();
        loginEditProfileFragment.setArguments(bundle);
        loginEditProfileFragment.setCancelable(false);
        // show is called before the activity keeps a reference, so the activity always holds an
        // instance that has already been committed.
        loginEditProfileFragment.show(fragmentManager, "LoginEditProfileFragment");
        ((LoginCommonActivity) activity).setDialogFragment(loginEditProfileFragment);
        return loginEditProfileFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_edit_profile;
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Cleared in onDestroy, so avatar upload callbacks that arrive after destruction find it empty
     * and return early.
     */
    private SoftReference<Fragment> selfRef;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Runs the delayed navigation after a save; onDestroy removes its pending callbacks and sets
     * it to null.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * Builds the view callbacks before the presenter, because AccountPresenter takes the finished
     * accountView in its constructor.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        selfRef = new SoftReference<>(this);
        accountView = new AccountViewWrapper(this) {
            @Override
            public void uploadAvatarSuccess(UploadImageModel model) {
                super.uploadAvatarSuccess(model);
                // A missing model or a destroyed fragment stops the flow here, after only the
                // loading indicator is hidden.
                if (selfRef == null || selfRef.get() == null || model == null) {
                    hideLoading();
                    return;
                }
                String nickName = mEtwcNickname.getText().toString().trim();
                String avatar = model.getUrl();
                // The avatar key is added only when the upload returned a URL, so an empty URL
                // saves the profile without changing the avatar.
                if (!TextUtils.isEmpty(avatar)) {
                    profileParams.put("avatar", avatar);
                }
                profileParams.put("nickname", nickName);
                profileParams.put("sex", sex + "");
                profileParams.put("birth", birth);
                // The map keeps entries from earlier attempts, so an avatar URL set by an earlier
                // upload stays in later submissions.
                if (!profileParams.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    int valueTag = 0;
                    // HashMap iteration order is unspecified, so the dash-joined values in builder
                    // do not follow any fixed key order, while valueTag is a sum and does not
                    // depend on order.
                    for (String key : profileParams.keySet()) {
                        builder.append(profileParams.get(key));
                        builder.append("-");
                        switch (key) {
                            case "nickname":
                                valueTag += 2;
                                break;
                            case "avatar":
                                valueTag += 16;
                                break;
                            case "profile":
                                valueTag += 1;
                                break;
                            case "sex":
                                valueTag += 8;
                                break;
                            case "birth":
                                valueTag += 4;
                                break;
                        }
                    }
                    // Status is valueTag as 5-bit binary, left-padded with zeros. For example
                    // nickname+sex+birth gives 2+8+4=14, Integer.toBinaryString gives "1110", %5s
                    // gives " 1110", and replacing the space gives "01110"; adding an avatar gives
                    // 30, or "11110".
                    ReportUtil.reportLoginStep(ReportInfo.newInstance().setAction(fragmentStyle == 0 ? "33" : "25").setType("1").setStatus(String.format("%5s", Integer.toBinaryString(valueTag)).replace(" ", "0")).setValue(builder.toString()));
                    accountPresenter.setAvatarAndNickname(profileParams);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void uploadAvatarFailed(int code, String message) {
                super.uploadAvatarFailed(code, message);
                hideLoading();
                // The loading indicator is hidden before this check, so it is cleared even if the
                // fragment is already gone.
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // Code 500 shows the shared network error string; any other code shows the server
                // message as it is.
                if (code == 500) {
                    MsgUtilsWrapper.showMessage(mContext, mContext.getString(R.string.str_network_error_common), mLlMain);
                } else {
                    MsgUtilsWrapper.showMessage(mContext, message, mLlMain);
                }
            }

            // Shows the success message even when response is null; a null response only hides
            // loading and skips the local update and navigation.
            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                super.setAvatarAndNicknameSuccess(response);
                MsgUtilsWrapper.showMessage(mContext, "信息设置成功", mLlMain);
                if (response == null) {
                    hideLoading();
                    return;
                }
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                if (!TextUtils.isEmpty(profileParams.get("avatar"))) {
                    userModel.setAvatar(profileParams.get("avatar"));
                }
                if (!TextUtils.isEmpty(profileParams.get("birth"))) {
                    userModel.setBirth(profileParams.get("birth"));
                }
                if (!TextUtils.isEmpty(profileParams.get("nickname"))) {
                    userModel.setNickname(profileParams.get("nickname"));
                }
                if (!TextUtils.isEmpty(profileParams.get("profile"))) {
                    userModel.setProfile(profileParams.get("profile"));
                }
                // Only non-empty avatar, birth, nickname and profile values are copied; sex is
                // sent to the server but not written into the local model.
                userModel.setInfoComplete(1);
                AccountUtil.getInstance().setUserModel(userModel);
                // After 800 ms the main route opens and the host activity finishes, provided it is
                // still alive.
                handler.postDelayed(() -> {
                    hideLoading();
                    Router.build("qkan://app/main").go(mActivityRef.get());
                    if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                        mActivityRef.get().finish();
                    }
                }, 800);
            }

            // Loading is hidden first on every failure code, because the -213/-214 branch posts
            // navigation without hiding it again.
            @Override
            public void setAvatarAndNicknameFailed(int code, String message) {
                super.setAvatarAndNicknameFailed(code, message);
                hideLoading();
                switch (code) {
                    // These two codes are handled like a success: the local model is updated and
                    // marked complete, and the user is sent to the main screen.
                    case -213:
                    case -214:
                        UserModel userModel = AccountUtil.getInstance().getUserModel();
                        if (!TextUtils.isEmpty(profileParams.get("avatar"))) {
                            userModel.setAvatar(profileParams.get("avatar"));
                        }
                        if (!TextUtils.isEmpty(profileParams.get("birth"))) {
                            userModel.setBirth(profileParams.get("birth"));
                        }
                        if (!TextUtils.isEmpty(profileParams.get("nickname"))) {
                            userModel.setNickname(profileParams.get("nickname"));
                        }
                        if (!TextUtils.isEmpty(profileParams.get("profile"))) {
                            userModel.setProfile(profileParams.get("profile"));
                        }
                        userModel.setInfoComplete(1);
                        AccountUtil.getInstance().setUserModel(userModel);
                        handler.postDelayed(() -> {
                            Router.build("qkan://app/main").go(mActivityRef.get());
                            if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                                mActivityRef.get().finish();
                            }
                        }, 800);
                        break;
                    default:
                        MsgUtilsWrapper.showMessage(mContext, message, mLlMain);
                        break;
                }
            }
        };
        accountPresenter = new AccountPresenter(accountView);
    }

    /**
     * The handler is nulled after its callbacks are removed, so later calls on it must check for
     * null first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        selfRef.clear();
        if (handler != null) {
            // Passing a null token removes every pending callback and message, which cancels any
            // queued navigation.
            handler.removeCallbacksAndMessages((Object) null);
            handler = null;
        }
    }

    /**
     * fragmentStyle is read here, so it must already have been set from the arguments in initView.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Style 0 anchors a full-width, content-height window to the bottom of the screen.
        if (fragmentStyle == 0) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ActionBar.LayoutParams.WRAP_CONTENT;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtil.getScreenHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlMain.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mLlMain.setLayoutParams(layoutParams);
            mSplaceHolder.setVisibility(View.VISIBLE);
        }
        params.windowAnimations = R.style.RightToLeftAnim;
        window.setAttributes(params);
        // Repeats the non-cancelable setting on the Dialog itself and also blocks closing by a
        // touch outside the window.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLoggerHelper.log("--setAvatarAndNicknameSuccess--onDismiss");
        super.onDismiss(dialog);
    }

    /**
     * 1 for male, 2 for female. It is sent as a string under the "sex" key.
     */
    private int sex = 1;           //默认值是男
    /**
     * Shared between submitProfile and the upload callback. Keys are nickname, sex, birth and,
     * after an upload, avatar.
     */
    private Map<String, String> profileParams = new HashMap<>();
    @Override
    protected void initView(View view) {
        fragment = this;
        mTvMale.setSelected(true);
        mTvFemale.setSelected(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getArguments();
        String nickName = "";
        if (bundle != null) {
            // Missing arguments leave style 0 and an empty nickname, which starts with the save
            // button disabled.
            fragmentStyle = bundle.getInt("extra_login_dialog_fragment_style", 0);
            nickName = bundle.getString("extra_login_random_nickname", "");
        }
        if (fragmentStyle == 0) {
            mLlMain.setBackgroundResource(R.drawable.bg_top_corner_white_20dp);
        } else {
            mLlMain.setBackgroundResource(R.color.white);
        }
        ensureCacheDir();
        // The watcher trims text to 20 characters and toggles the save button on every edit.
        mEtwcNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String stringNickname = mEtwcNickname.getText().toString();
                // A second limit on top of the 20-character LengthFilter, so text set in some
                // other way is also cut and the cursor moved to its end.
                if (stringNickname.length() > 20) {
                    mEtwcNickname.setText(stringNickname.substring(0, 20));
                    mEtwcNickname.setSelection(20);
                    MsgUtilsWrapper.showMessage(getContext(), String.format("用户名最多输入%d个字符", 20), mLlMain);
                }
                // Uses the text read before any truncation; only emptiness matters here, and
                // submitProfile checks the minimum length.
                mBtSave.setEnabled(!TextUtils.isEmpty(stringNickname));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the field before the filters are installed; initNicknameField then sets the text
        // again so the filters apply to it.
        mEtwcNickname.setText(nickName);
        if (!TextUtils.isEmpty(nickName)) {
            mBtSave.setEnabled(true);
        } else {
            mBtSave.setEnabled(false);
        }

        // EditText.setText runs the installed InputFilters, so a suggested nickname containing a
        // rejected character comes back empty after this call.
        initNicknameField();
        if (!TextUtils.isEmpty(mEtwcNickname.getText().toString())) {
            mEtwcNickname.setSelection(mEtwcNickname.getText().toString().length());
        }
    }

    /**
     * Random date string built in initData and sent with every save.
     */
    private String birth;

    /**
     * Deletion is only scheduled for when the JVM exits, and mkdir makes the cache directory when
     * it does not exist. startCrop writes its crop files into this directory.
     */
    private void ensureCacheDir() {
        File cacheDir = new File(Constants.IMAGE_CACHE_PATH);
        if (cacheDir.exists()) {
            cacheDir.deleteOnExit();
        }
        cacheDir.mkdir();
    }

    @Override
    protected void initData() {
        // Year is 1969 to 2000, month 1 to 11 and day 1 to 27, with no zero padding; for example
        // 16, 2 and 6 give "1985-3-7".
        birth = new Random().nextInt(32) + 1969 + "-" + (new Random().nextInt(11) + 1) + "-" + (new Random().nextInt(27) + 1);
        reportShow();
    }

    /**
     * Appends "13-" for style 0 or "10-" otherwise to the shared session id, and reports it
     * without the trailing dash. For example "5-" becomes "5-13-" and is reported as "5-13".
     */
    private void reportShow() {
        ReportUtil.reportEditProfile(new ReportInfo().setAction("0"));
        if (fragmentStyle == 0) {
            Variables.cachedSessionId = Variables.cachedSessionId + "13-";
            ReportUtil.reportLoginStep(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        } else {
            Variables.cachedSessionId = Variables.cachedSessionId + "10-";
            ReportUtil.reportLoginStep(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reportClose() {
        ReportUtil.reportEditProfile(new ReportInfo().setAction("1"));
    }

    /**
     * One ButterKnife handler dispatches on the view id. The avatar image and its tip text both
     * open the photo picker.
     */
    @OnClick({R2.id.sdv_avatar, R2.id.bt_save, R2.id.tv_upload_avatar_tip, R2.id.login_close_btn, R2.id.tv_male, R2.id.tv_female})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sdv_avatar || id == R.id.tv_upload_avatar_tip) {
            showPhotoPicker();
        } else if (id == R.id.bt_save) {
            submitProfile();
        } else if (id == R.id.login_close_btn) {
            // Closing needs a confirmation; confirming reports action "1" and dismisses the dialog
            // without saving.
            Context context = mActivityRef.get();
            new DialogHelper.Builder()
                    .setContext(context)
                    .setTitleText(getString(R.string.str_tip))
                    .setContentText("确认使用默认的用户名和头像吗？")
                    .setConfirmText(getString(R.string.str_confirm))
                    .setCancelText(getString(R.string.str_cancel))
                    .setCancelListener(sweetAlertDialog -> {
                    })
                    .setOnCancelListener(dialog -> {
                    })
                    .setConfirmListener(sweetAlertDialog -> {
                        reportClose();
                        dismiss();
                    })
                    .create().show();
        } else if (id == R.id.tv_male) {
            sex = 1;
            mTvMale.setSelected(true);
            mTvFemale.setSelected(false);
        } else if (id == R.id.tv_female) {
            sex = 2;
            mTvMale.setSelected(false);
            mTvFemale.setSelected(true);
        }
    }

    /**
     * Option 0 takes a photo and option 1 picks from the gallery. Missing permissions trigger a
     * request, and onRequestPermissionsResult resumes the same option.
     */
    private void showPhotoPicker() {
        final String[] lstDirs = {"拍照", "从相册获取"};
        // The AlertDialog needs a live activity context, so the picker is not shown while the
        // activity is gone or finishing.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivityRef.get())
                .setTitle("选择方式")
                .setItems(lstDirs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mActivityRef.get() == null) {
                            return;
                        }
                        // The camera path needs camera, read-storage and write-storage permissions
                        // on Android M and later; older versions grant them at install time.
                        if (which == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int hasCameraPermission = ContextCompat.checkSelfPermission(mActivityRef.get(),
                                        Manifest.permission.CAMERA);
                                int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(mActivityRef.get(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                                int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(mActivityRef.get(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED
                                        || hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                                        || hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{
                                                    Manifest.permission.CAMERA,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            requestCameraPermission);
                                    return;
                                }
                            }
                            // Keeps the file returned by takePhoto so handleCameraResult can read
                            // the captured image after the camera returns.
                            cameraImageFile = PhoneUtils.takePhoto(fragment, requestCamera);
                        } else if (which == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(mActivityRef.get(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                                int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(mActivityRef.get(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED ||
                                        hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestStoragePermission);
                                    return;
                                }
                            }
                            PhoneUtils.pickImage(fragment, requestPickImage);
                        }
                    }
                })
                .show();
    }

    private final int typeOne = 1;
    private final int typeTwo = 2;
    /**
     * The two permission codes are kept apart from the activity result codes 10000 to 10002, so
     * each switch can tell its flows apart.
     */
    private final int requestCameraPermission = 9998;
    private final int requestStoragePermission = 9999;
    private final int requestCamera = 10001;
    private final int requestPickImage = 10002;
    private final int requestCrop = 10000;

    /**
     * Resumes the camera or gallery only when every requested permission was granted; any denial
     * shows a message instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case requestCameraPermission:
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    // 拍照
                    cameraImageFile = PhoneUtils.takePhoto(fragment, requestCamera);
                } else {
                    String message = "拍照或存储权限被拒绝！";
                    MsgUtilsWrapper.showMessage(ContextUtil.getContext(), message, mLlMain);
                }
                break;
            case requestStoragePermission:
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    // 从相册挑
                    PhoneUtils.pickImage(fragment, requestPickImage);
                } else {
                    String message = "存储权限被拒绝！";
                    MsgUtilsWrapper.showMessage(ContextUtil.getContext(), message, mLlMain);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true for an empty array, so callers check length > 0 first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Target file for the camera capture; it is replaced by the rotated copy when the image needs
     * rotating.
     */
    private File cameraImageFile;
    /**
     * Non-null once a crop has succeeded. submitProfile uploads this file instead of saving the
     * profile directly.
     */
    private File cropImageFile;

    /**
     * The camera and gallery results both lead to startCrop, and the crop result shows the avatar
     * preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns when the fragment is detached, because the branches below need a context and the
        // activity reference.
        if (getContext() == null) {
            return;
        }

        switch (requestCode) {
            case requestCrop:
                // A cancelled crop wrote no file, so there is no cropped avatar to upload.
                if (resultCode != Activity.RESULT_OK) {
                    cropImageFile = null;
                    return;
                }
                // A null file after a successful crop shows a permission message or a not-found
                // message, depending on whether read-storage permission is held.
                if (cropImageFile != null) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mActivityRef.get(), mActivityRef.get().getPackageName() + ".fileprovider", cropImageFile);
                    } else {
                        uri = Uri.fromFile(cropImageFile);
                    }
                    mSdvAvatar.setImageURI(uri);
                    mBtSave.setEnabled(true);
                } else {
                    int photoPermission = ContextCompat.checkSelfPermission(mActivityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                        MsgUtilsWrapper.showMessage(getContext(), "没有读取照片权限", mLlMain);
                    } else {
                        MsgUtilsWrapper.showMessage(getContext(), "找不到照片", mLlMain);
                    }
                }
                break;
            case requestCamera:
                // A cancelled capture keeps any earlier crop, so a previous avatar choice stays in
                // place.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleCameraResult();
                break;
            case requestPickImage:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handlePickedResult(data);
                break;
        }
    }

    /**
     * Without external storage only a message is shown; a missing or absent capture file is
     * skipped without a message.
     */
    private void handleCameraResult() {
        if (!PhoneUtils.hasSdcard()) {
            MsgUtilsWrapper.showMessage(getContext(), "未找到SD卡，无法存储照片", mLlMain);
        } else if (cameraImageFile != null && cameraImageFile.exists()) {
            // A non-zero EXIF rotation means the image is rotated into a new file, and that path
            // replaces cameraImageFile before cropping.
            int angle = ImageUtil.readPictureDegree(cameraImageFile.getAbsolutePath());
            if (angle != 0) {
                String newImagePath = ImageUtil.rotateBitmap(cameraImageFile.getAbsolutePath());
                cameraImageFile = new File(newImagePath);
            }
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(mActivityRef.get(), mActivityRef.get().getPackageName() + ".fileprovider", cameraImageFile);
            } else {
                imageUri = Uri.fromFile(cameraImageFile);
            }
            startCrop(imageUri);
        }
    }

    /**
     * Any failure while resolving the picked URI is caught and printed, so a bad pick leaves the
     * current avatar unchanged.
     */
    private void handlePickedResult(Intent data) {
        try {
            if (data == null || data.getData() == null) {
                return;
            }

            // The gallery URI is turned into a file path so it can be wrapped again in a
            // FileProvider URI that the crop step can read.
            String path = PhoneUtils.getPathFromUri(data.getData(), mActivityRef.get());
            if (path == null) {
                return;
            }
            File imageFile = new File(path);
            Uri imageUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(mActivityRef.get(), mActivityRef.get().getPackageName() + ".fileprovider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            startCrop(imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each crop writes to a new timestamped file in the image cache directory. The fragment
     * receives the crop result under requestCrop.
     */
    private void startCrop(Uri imageUri) {
        cropImageFile = new File(Constants.IMAGE_CACHE_PATH, "temp_crop_" + System.currentTimeMillis() + ".jpg");
        PhoneUtils.cropImage(fragment, imageUri, cropImageFile, 1, 1, 480, 480, requestCrop);
    }

    /**
     * True for CJK ideographs and extension A, CJK symbols and punctuation, general punctuation
     * and half- or full-width forms.
     */
    public boolean isCjkChar(char inputChar) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(inputChar);
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Opens the keyboard, installs the length and character filters, then sets the current text
     * again so the filters are applied to it.
     */
    private void initNicknameField() {
        setKeyboardVisible(true);
        String nickname = mEtwcNickname.getText().toString();
        // only Chinese characters, letters, digits, '-' and '_' are accepted
        InputFilter emoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks only the newly inserted range from start to end, so text already in dest
                // is never re-checked.
                for (int i = start; i < end; i++) {
                    char inputChar = source.charAt(i);
                    if (!isChineseChar(inputChar)
                            && !Character.isDigit(inputChar)
                            && !Character.isLetter(inputChar)
                            && inputChar != '-'
                            && inputChar != '_') {
                        // Returning "" drops the whole inserted chunk when any character fails;
                        // typing or pasting "ab!" inserts nothing. Returning null keeps the input
                        // unchanged.
                        return "";
                    }
                }
                return null;
            }
        };
        // LengthFilter runs first and cuts input to 20 characters; the character filter then
        // checks what is left.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxNicknameLength), emoji};
        mEtwcNickname.setFilters(filters);
        mEtwcNickname.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
    }

    /**
     * Compiles the pattern on every call and matches a single character in the range U+4E00 to
     * U+9FA5; for example a common Han ideograph passes and a full-width comma fails.
     */
    public boolean isChineseChar(char inputChar) {
        String ch = String.valueOf(inputChar);
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(ch);
        return m.find();
    }

    /**
     * The minimum is checked against the trimmed nickname at submit time; the maximum feeds the
     * LengthFilter.
     */
    public final int minNicknameLength = 2;
    public final int maxNicknameLength = 20;
    public final int maxValue = 100;
    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;


    /**
     * Without a cropped avatar the profile is sent at once (report action "3"); otherwise the
     * avatar is uploaded first (action "4"), and uploadAvatarSuccess sends the profile.
     */
    private void submitProfile() {
        int valueTag = 0;
        String nickName = mEtwcNickname.getText().toString().trim();
        // Uses the trimmed length, so "a " is rejected even though the save button was enabled for
        // it.
        if (nickName.length() < minNicknameLength) {
            MsgUtilsWrapper.showMessage(mContext, "用户名不能小于" + minNicknameLength + "位", mLlMain);
            return;
        }
        // Leftover keys stay in the map, so an avatar URL from an earlier successful upload is
        // sent again on this path.
        if (cropImageFile == null) {
            showLoading();
            profileParams.put("nickname", nickName);
            profileParams.put("sex", sex + "");
            profileParams.put("birth", birth);
            StringBuilder builder = new StringBuilder();
            // Same encoding as in uploadAvatarSuccess: the key weights 1, 2, 4, 8 and 16 are
            // summed into valueTag, and the values are joined with "-".
            for (String key : profileParams.keySet()) {
                builder.append(profileParams.get(key));
                builder.append("-");
                switch (key) {
                    case "nickname":
                        valueTag += 2;
                        break;
                    case "avatar":
                        valueTag += 16;
                        break;
                    case "profile":
                        valueTag += 1;
                        break;
                    case "sex":
                        valueTag += 8;
                        break;
                    case "birth":
                        valueTag += 4;
                        break;
                }
            }
            ReportUtil.reportLoginStep(ReportInfo.newInstance().setAction(fragmentStyle == 0 ? "33" : "25").setType("1").setStatus(String.format("%5s", Integer.toBinaryString(valueTag)).replace(" ", "0")).setValue(builder.toString()));
            accountPresenter.setAvatarAndNickname(profileParams);
            ReportUtil.reportEditProfile(new ReportInfo().setAction("3"));
        } else {
            // Loading stays visible until uploadAvatarSuccess or uploadAvatarFailed hides it.
            showLoading();
            accountPresenter.uploadAvatar(cropImageFile);
            ReportUtil.reportEditProfile(new ReportInfo().setAction("4"));
        }
    }

    /**
     * Showing the keyboard makes the field focusable in touch mode and requests focus first, so
     * the keyboard attaches to this field.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            mEtwcNickname.setFocusable(true);
            mEtwcNickname.setFocusableInTouchMode(true);
            mEtwcNickname.requestFocus();
            KeyboardUtil.openSoftKeyboard(mEtwcNickname);
        } else {
            KeyboardUtil.closeSoftKeyboard(mEtwcNickname);
        }
    }
}
