/*
 * Lets the signed-in user edit their avatar, nickname, signature, birth date and sex. Each edit is
 * only staged in pendingChanges under the keys "avatar", "nickname", "profile", "birth" or "sex".
 * Nothing is sent until the title-bar done action calls saveProfile, which passes the whole map to
 * the account presenter. The presenter answers through the view wrapper built in initData; its
 * success callback, and the failure callback for two error codes, copy the staged values into the
 * cached UserModel and close the screen. An avatar change runs as a chain of permission and
 * activity results: camera or gallery, then a square crop into a fixed file, then an upload whose
 * returned URL is staged. Nickname and signature share one bottom edit bar, and editMode decides
 * which one it edits.
 */
package com.selvirel.video.qkduser.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.picker.CustomDatePicker;
import com.selvirel.video.qkdbase.widget.picker.OptionPicker;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.widget.dialog.UploadAvatarDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statistic.report.ReportUtil;

@Route(value = "qkan://app/account_profile", interceptors = "qkan://appLoginInterceptor")
public class ProfileActivity extends BaseActivity {

    @BindView(R2.id.account_icon_img)
    AvatarLevelViewFresco mIconImg;

    @BindView(2131492894)
    TextView mNameTv;

    @BindView(2131492903)
    TextView mSignTv;

    @BindView(2131492885)
    TextView mAgeTv;

    @BindView(2131493256)
    ImageView mIvSex;

    @BindView(2131492901)
    TextView mSexTv;

    /**
     * Shared text field for both nickname and signature editing; its input filters are replaced
     * each time a mode is entered.
     */
    @BindView(2131492897)
    EditTextWithClear mSaveEdt;

    /**
     * Bottom bar that holds mSaveEdt; shown and hidden only through setSaveBarVisible.
     */
    @BindView(2131492898)
    LinearLayout mSaveLayout;

    /**
     * Sent as the report action together with type "0" when the title bar is set up.
     */
    private final String reportActionCode = "7";

    /**
     * Released in onDestroy, where the field is nulled so the release runs once.
     */
    private WeakHandler handler = new WeakHandler();

    private final int requestCodeFirst = 2001;
    private final int requestCodeSecond = 2002;
    private final int requestCodeThird = 2003;
    private final int requestCodeFourth = 2004;

    /**
     * Permission request codes, routed in onRequestPermissionsResult. They are used as case
     * labels, so they must stay final with constant initializers.
     */
    private final int requestCodeCameraPermission = 9998;
    private final int requestCodeGalleryPermission = 9999;
    /**
     * Activity result codes for camera, gallery and crop, matched in onActivityResult. Each must
     * differ from the others in that switch.
     */
    private final int requestCodeCamera = 10001;
    private final int requestCodeGallery = 10002;
    private final int requestCodeCrop = 10000;

    /**
     * editMode is compared against this value and editTypeSignature in the text watcher and in the
     * save click, so value 2 marks nickname mode.
     */
    public final int editTypeNickname = 2;
    /**
     * Enforced twice: by the LengthFilter installed in editNickname or editSignature, and again by
     * the text watcher in initView.
     */
    public final int maxNicknameLength = 20;
    public final int maxSignatureLength = 100;

    private final int editTypeAvatar = 1;
    private final int editTypeName = 2;
    private final int editTypeSignature = 3;
    /**
     * 0 means no edit has started yet. With 0 or avatar mode, the save button stages nothing and
     * the watcher applies no limit.
     */
    private int editMode = 0;

    /**
     * Staged edits keyed by field name; all values are strings, and "sex" holds "1" or "2".
     * Whether the map is empty decides if saving sends a request and if leaving asks for
     * confirmation.
     */
    private Map<String, String> pendingChanges = new HashMap<>();
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Baseline fetched from AccountUtil in initData. Staged values are compared against it, and
     * saveSignature writes into it directly.
     */
    private UserModel userModel;

    /**
     * birthDate is held as "year-month-day", with month and day zero-padded to two digits; the
     * split parts seed the date picker.
     */
    private String birthDate;
    private String birthYear;
    private String birthMonth;
    private String birthDay;

    private int bindTelStatus = -1;

    /**
     * avatarFile is where the camera writes, possibly replaced by a rotated copy; cropFile is the
     * crop output that gets uploaded.
     */
    private File avatarFile, cropFile;
    private String signatureText;

    @Override
    public void initTitle() {
        setTitleText("编辑资料");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        addTitleBarAction(new TitleBar.ImageAction(R.drawable.icon_profile_done) {
            @Override
            public void performAction(View view) {
                saveProfile();
            }
        });
        // Reports that the edit screen was opened each time the title bar is initialized.
        ReportUtil.reportProfileEdit(ReportInfo.newInstance().setAction(reportActionCode).setType("0"));
    }

    /**
     * Sends every staged change in one request and reports which fields changed. The loading state
     * and the screen are closed later by the presenter callbacks, not here.
     */
    private void saveProfile() {
        // With nothing staged there is no request, and the screen just closes.
        if (pendingChanges.isEmpty()) {
            finish();
            return;
        }

        // The loading shown here is hidden by setAvatarAndNicknameSuccess or
        // setAvatarAndNicknameFailed. Those callbacks read pendingChanges again, so the map must
        // not be cleared before they run.
        showLoading();
        accountPresenter.updateProfile(pendingChanges);

        StringBuilder valueBuilder = new StringBuilder();
        // 每个修改项占一位，上报为5位二进制串
        int status = 0;
        // HashMap iteration order is not fixed, so the order of values in the reported string can
        // vary between runs.
        for (String k : pendingChanges.keySet()) {
            valueBuilder.append(pendingChanges.get(k)).append("-");
            // Bit weights are profile 1, nickname 2, birth 4, sex 8 and avatar 16. For example, a
            // nickname plus avatar change gives status 18.
            switch (k) {
                case "nickname":
                    status += 2;
                    break;
                case "profile":
                    status += 1;
                    break;
                case "avatar":
                    status += 16;
                    break;
                case "birth":
                    status += 4;
                    break;
                case "sex":
                    status += 8;
                    break;
                default:
                    break;
            }
        }
        // Left-pads the binary form to five digits. Status 18 gives "10010", and status 5 gives
        // "101", then "  101", then "00101". The highest possible sum, 31, still fits in five
        // digits.
        String statusString = String.format("%5s", Integer.toBinaryString(status)).replace(" ", "0");
        ReportUtil.reportProfileEdit(ReportInfo.newInstance().setAction("17").setType("1").setStatus(statusString).setValue(valueBuilder.toString()));
    }

    /**
     * The title-bar back button asks for confirmation only when edits are staged. Confirming
     * finishes and drops them; cancelling keeps the screen and the staged map unchanged.
     */
    @Override
    protected void onTitleBackClick() {
        if (!pendingChanges.isEmpty()) {
            new DialogHelper.Builder()
                    .setContext(this)
                    .setTitleText(getString(R.string.str_tip))
                    .setContentText("放弃此次资料编辑？")
                    .setConfirmText(getString(R.string.str_giveup_edit))
                    .setCancelText(getString(R.string.str_cancel))
                    .setCancelListener(dialog -> {})
                    .setOnCancelListener(dialog -> {})
                    .setConfirmListener(dialog -> finish()).create().show();
        } else {
            finish();
        }
    }

    /**
     * Back-key press with staged edits shows the same discard dialog as the title-bar back button
     * and consumes the event by returning true. Otherwise the default handling runs, and any
     * exception is logged before falling back to it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!pendingChanges.isEmpty()) {
                    new DialogHelper.Builder()
                            .setContext(ProfileActivity.this)
                            .setTitleText(getString(R.string.str_tip))
                            .setContentText("放弃此次资料编辑？")
                            .setConfirmText(getString(R.string.str_giveup_edit))
                            .setCancelText(getString(R.string.str_cancel))
                            .setCancelListener(dialog -> {})
                            .setOnCancelListener(dialog -> {})
                            .setConfirmListener(dialog -> finish()).create().show();

                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        // Must contain every view bound by the @BindView and @OnClick annotations above.
        return R.layout.fragment_profile;
    }

    @Override
    protected void initData() {
        // Loads the cached user as the comparison baseline, then builds the view callbacks. The
        // presenter is created last because its constructor takes the finished view.
        super.initData();

        // 加载用户信息
        userModel = AccountUtil.getInstance().getUserModel();
        bindTelStatus = userModel.getIsbindTel();

        // Callbacks for the profile update and the avatar upload, invoked by AccountPresenter.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                super.setAvatarAndNicknameSuccess(response);
                // Ends the loading started in saveProfile.
                ProfileActivity.this.hideLoading();

                // This local variable shadows the field and re-reads the cached model, so the
                // staged values land on the latest stored copy.
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                // Only non-empty avatar, birth, nickname, profile and sex entries are copied into the
                // cached model. A cleared signature (empty string) is therefore not written here.
                if (!TextUtils.isEmpty(pendingChanges.get("avatar"))) {
                    userModel.setAvatar(pendingChanges.get("avatar"));
                    // Marks the avatar as modified whenever an avatar URL was staged.
                    userModel.setAvatarModified(1);
                }
                if (!TextUtils.isEmpty(pendingChanges.get("birth"))) {
                    userModel.setBirth(pendingChanges.get("birth"));
                }
                if (!TextUtils.isEmpty(pendingChanges.get("nickname"))) {
                    userModel.setNickname(pendingChanges.get("nickname"));
                }
                if (!TextUtils.isEmpty(pendingChanges.get("profile"))) {
                    userModel.setProfile(pendingChanges.get("profile"));
                }
                if (!TextUtils.isEmpty(pendingChanges.get("sex"))) {
                    // Stored as "1" or "2" by the sex picker, so parseInt gets a valid number
                    // here.
                    userModel.setSex(Integer.parseInt(pendingChanges.get("sex")));
                }

                AccountUtil.getInstance().setUserModel(userModel);

                MsgUtilsWrapper.showToast("资料修改成功");
                // Hides the edit bar and keyboard before closing.
                setSaveBarVisible(false);
                ProfileActivity.this.finish();
            }

            @Override
            public void setAvatarAndNicknameFailed(int errCode, String errMsg) {
                super.setAvatarAndNicknameFailed(errCode, errMsg);
                ProfileActivity.this.hideLoading();
                // Error code 500 shows the generic network message. The screen and the staged map
                // stay as they are, so the user can press done again.
                if (errCode == 500) {
                    MsgUtilsWrapper.showToast(ProfileActivity.this, getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else if (errCode == -213 || errCode == -214) {
                    setSaveBarVisible(false);

                    UserModel userModel = AccountUtil.getInstance().getUserModel();
                    if (!TextUtils.isEmpty(pendingChanges.get("avatar"))) {
                        userModel.setAvatar(pendingChanges.get("avatar"));
                        userModel.setAvatarModified(1);
                    }
                    if (!TextUtils.isEmpty(pendingChanges.get("birth"))) {
                        userModel.setBirth(pendingChanges.get("birth"));
                    }
                    if (!TextUtils.isEmpty(pendingChanges.get("nickname"))) {
                        userModel.setNickname(pendingChanges.get("nickname"));
                    }
                    if (!TextUtils.isEmpty(pendingChanges.get("profile"))) {
                        userModel.setProfile(pendingChanges.get("profile"));
                    }
                    if (!TextUtils.isEmpty(pendingChanges.get("sex"))) {
                        userModel.setSex(Integer.parseInt(pendingChanges.get("sex")));
                    }

                    AccountUtil.getInstance().setUserModel(userModel);

                    MsgUtilsWrapper.showToast(getString(R.string.submit_success));
                    ProfileActivity.this.finish();
                } else {
                    // Any other error code shows the server's message and keeps the screen open
                    // with edits staged.
                    MsgUtilsWrapper.showToast(ProfileActivity.this, errMsg, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void uploadAvatarSuccess(UploadImageModel model) {
                super.uploadAvatarSuccess(model);

                // A null model or an empty URL stages nothing, so the previous avatar stays both
                // displayed and pending.
                if (model == null) {
                    return;
                }
                String url = model.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Shows the uploaded image at once, but the profile is only changed when done
                    // is pressed and saveProfile sends the URL.
                    mIconImg.setAvatarUrl(url);
                    pendingChanges.put("avatar", url);
                }
            }

            @Override
            public void uploadAvatarFailed(int errCode, String errMsg) {
                super.uploadAvatarFailed(errCode, errMsg);

                // On failure the avatar entry in pendingChanges is left untouched.
                if (errCode == 500) {
                    MsgUtilsWrapper.showToast(ProfileActivity.this, getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(ProfileActivity.this, errMsg, MsgUtilsWrapper.Type.WARNING);
                }
            }
        };
        accountPresenter = new AccountPresenter(accountView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放掉必须要释放项
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void initView() {
        // Fills the views from the user model, then attaches the length guard for the shared edit
        // field.
        refreshProfileViews();

        mSaveEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guards against a callback arriving after the bound views are gone.
                if (mSaveEdt == null) return;

                String edtText = mSaveEdt.getText().toString();

                switch (editMode) {
                    case editTypeNickname:
                        // Truncating re-triggers this callback, but the text then equals the
                        // limit, so it does not loop. For example, 21 characters in nickname mode
                        // become the first 20, with the cursor moved to the end.
                        if (edtText.length() > maxNicknameLength) {
                            mSaveEdt.setText(edtText.substring(0, maxNicknameLength));
                            mSaveEdt.setSelection(maxNicknameLength);
                            MsgUtilsWrapper.showToast(ProfileActivity.this, String.format("用户名最多输入%d个字符", maxNicknameLength));
                        }
                        break;

                    case editTypeSignature:
                        if (edtText.length() > maxSignatureLength) {
                            mSaveEdt.setText(edtText.substring(0, maxSignatureLength));
                            mSaveEdt.setSelection(maxSignatureLength);
                            MsgUtilsWrapper.showToast(ProfileActivity.this, String.format("签名最多输入%d个字符", maxSignatureLength));
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void refreshProfileViews() {
        // Does nothing until the views are bound.
        if (mIconImg == null || mNameTv == null || mSignTv == null) return;

        // 头像 昵称 签名
        mIconImg.setAvatarUrl(userModel.getAvatar());
        mNameTv.setText(userModel.getNickname());

        // An empty signature shows a placeholder in the lighter colour; saveSignature uses the
        // same text-and-colour pair.
        if (!TextUtils.isEmpty(userModel.getProfile())) {
            mSignTv.setText(userModel.getProfile());
            mSignTv.setTextColor(ResourcesUtils.getColor(R.color.color_262626));
        } else {
            mSignTv.setText("有趣的个人介绍会获得更多匹配，点击填写");
            mSignTv.setTextColor(ResourcesUtils.getColor(R.color.color_b1b1b1));
        }

        // 性别
        mSexTv.setText(userModel.getSex() == 1 ? "男" : userModel.getSex() == 2 ? "女" : "");
        // The indicator is visible only while sex is 0. Once set, onClick ignores taps on the sex
        // row.
        if (userModel.getSex() == 0) {
            mIvSex.setVisibility(View.VISIBLE);
        } else {
            mIvSex.setVisibility(View.INVISIBLE);
        }

        // 生日
        if (!TextUtils.isEmpty(userModel.getBirth()) && userModel.getBirth().contains("-")) {
            birthDate = userModel.getBirth();
            String[] arr = birthDate.split("-");
            birthYear = arr[0];
            birthMonth = String.format("%2s", arr[1]).replace(" ", "0");
            birthDay = String.format("%2s", arr[2]).replace(" ", "0");
        } else {
            // With no stored birth date, a random seed date is made: year 1969 to 2000, month 1 to
            // 11 and day 1 to 27, so every combination is a real date. It is not staged, so it is
            // only shown and used to seed the picker.
            birthDate = 1969 + new Random().nextInt(32) + "-" + (new Random().nextInt(11) + 1) + "-" + (new Random().nextInt(27) + 1);
            String[] arr = birthDate.split("-");
            birthYear = arr[0];
            birthMonth = String.format("%2s", arr[1]).replace(" ", "0");
            birthDay = String.format("%2s", arr[2]).replace(" ", "0");
        }
        // Shows the age and star sign computed from the birth fields by DateAndTimeUtils.
        mAgeTv.setText(String.format("%s岁，%s", DateAndTimeUtils.getAge(birthDate), DateAndTimeUtils.getConstellation(birthMonth, birthDay)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R2.id.account_icon_img, R2.id.account_name_layout, R2.id.account_sign_layout, R2.id.account_save_tv, R2.id.account_save_bg,
            R2.id.account_age, R2.id.account_sex})
    public void onClick(View v) {
        // Routes each bound click. Avatar, nickname and signature edits are blocked with a toast
        // while that field's review status is 1.
        int id = v.getId();
        if(id == R.id.account_icon_img) { // 修改头像
            if (userModel.getAvatarReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(ProfileActivity.this, getString(R.string.str_in_review_tip, getString(R.string.str_avatar)));
            } else {
                showAvatarDialog();
            }
        } else if(id == R.id.account_name_layout) { // 修改昵称
            if (userModel.getNickNameReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(ProfileActivity.this, getString(R.string.str_in_review_tip, getString(R.string.str_nickname)));
            } else {
                editNickname();
            }
        } else if(id == R.id.account_sign_layout) { // 修改签名
            if (userModel.getProfileReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(ProfileActivity.this, getString(R.string.str_in_review_tip, getString(R.string.str_signature)));
            } else {
                editSignature();
            }
        } else if(id == R.id.account_save_tv) { // 保存(昵称或者签名)
            // Closes the keyboard first. Which field is saved depends on the editMode set when the
            // bar was opened.
            KeyboardUtil.closeSoftKeyboard(mSaveEdt);

            switch (editMode) {
                case editTypeNickname:
                    saveNickname();
                    break;
                case editTypeSignature:
                    saveSignature();
                    break;
            }

            // The bar closes after either branch, including when saveNickname rejected the text
            // with a toast.
            setSaveBarVisible(false);
        } else if(id == R.id.account_save_bg) {
            // Tapping the backdrop closes the bar without staging anything.
            setSaveBarVisible(false);
        } else if(id == R.id.account_age) { // 生日
            showBirthdayPicker();
        } else if(id == R.id.account_sex) { // 性别
            // The sex picker opens only while sex is unset.
            if(userModel.getSex() != 0) return;
            OptionPicker optionPicker = new OptionPicker(this, new String[]{"男", "女"});
            optionPicker.setContentPadding(15, 0);
            optionPicker.setUseWeight(true);
            optionPicker.setCanceledOnTouchOutside(true);
            optionPicker.setDividerRatio(0);
            optionPicker.setShadowColor(0, 0);
            // Index 0 is preselected and cycling is off, so the wheel stops at both ends.
            optionPicker.setSelectedIndex(0);
            optionPicker.setCycleDisable(true);
            optionPicker.setTextSize(15);
            optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    // Position 0 stages "1" (male); the only other position stages "2" (female).
                    if(position == 0) {
                        pendingChanges.put("sex", "1");
                        mSexTv.setText("男");
                    } else {
                        pendingChanges.put("sex", "2");
                        mSexTv.setText("女");
                    }
                }
            });
            optionPicker.show();
        }
    }

    private void showAvatarDialog() {
        // Avatar mode makes a later save-bar click stage nothing.
        editMode = editTypeAvatar;

        UploadAvatarDialog dialog = new UploadAvatarDialog(this);
        dialog.setOnActionListener(new UploadAvatarDialog.OnActionListener() {
            @Override
            public void onClickCamera() {
                // From API 23 the camera path needs CAMERA plus read and write storage. If any one
                // is missing, all three are requested and onRequestPermissionsResult retries the
                // action.
                if (android.os.Build.VERSION.SDK_INT >= 23 &&
                        (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ProfileActivity.this.requestPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCodeCameraPermission);
                } else {
                    // Keeps the file the camera will write, so handleCapturedImage can find it
                    // when the result arrives.
                    avatarFile = PhoneUtils.takePhoto(ProfileActivity.this, requestCodeCamera);
                }
            }

            @Override
            public void onClickGallery() {
                // The gallery path needs only the two storage permissions.
                if (android.os.Build.VERSION.SDK_INT >= 23 &&
                        (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ProfileActivity.this.requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCodeGalleryPermission);
                } else {
                    PhoneUtils.pickPhoto(ProfileActivity.this, requestCodeGallery);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Repeats the camera or gallery action once every permission is granted. An empty result
        // array, as from an interrupted request, counts as denied.
        switch (requestCode) {
            case requestCodeCameraPermission:
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    avatarFile = PhoneUtils.takePhoto(ProfileActivity.this, requestCodeCamera);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            case requestCodeGalleryPermission:
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    PhoneUtils.pickPhoto(ProfileActivity.this, requestCodeGallery);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true when every entry is granted. An empty array also returns true, which is why
     * callers check the length first.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prepares the camera photo for cropping. It returns early with a toast when no SD card is
     * found, and does nothing if the photo file is missing.
     */
    private void handleCapturedImage() {
        if (!PhoneUtils.hasSdcard()) {
            MsgUtilsWrapper.showToast(this, "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type.ERROR);
            return;
        }

        if (avatarFile != null && avatarFile.exists()) {
            int degree = ImageUtil.readPictureDegree(avatarFile.getAbsolutePath());
            // A non-zero orientation degree means the photo is rotated to a new file, which
            // replaces avatarFile.
            if (degree != 0) {
                String path = ImageUtil.rotateBitmap(avatarFile.getAbsolutePath());
                avatarFile = new File(path);
            }

            Uri uri;
            // From API 24 the app exposes the file through FileProvider, because sharing plain
            // file URIs with other apps throws there. The authority, package name plus
            // ".fileprovider", must match the provider declared in the manifest.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", avatarFile);
            } else {
                uri = Uri.fromFile(avatarFile);
            }
            cropImage(uri);
        }
    }

    /**
     * Resolves the gallery result to a file path and sends it to cropping. A null intent, data or
     * path stops silently, and exceptions are only logged.
     */
    private void handlePickedImage(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                String fileName = PhoneUtils.getPath(data.getData(), this);
                if (fileName == null) return;

                File file = new File(fileName);
                Uri uri2;
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    uri2 = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                } else {
                    uri2 = Uri.fromFile(file);
                }
                cropImage(uri2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cropImage(Uri uri) {
        // The same file name is reused, so each crop overwrites the previous output.
        cropFile = new File(Constants.IMAGE_DIR, "temp_crop.jpg");

        // Asks for a 1:1 crop scaled to 480 by 480; the result returns under requestCodeCrop.
        PhoneUtils.cropImage(this, uri, cropFile, 1, 1,
                480,
                480,
                requestCodeCrop);
    }

    /**
     * Uploads cropFile; the presenter reports back through uploadAvatarSuccess or
     * uploadAvatarFailed.
     */
    private void uploadAvatar(Uri uri) {
        if (cropFile == null) {
            MsgUtilsWrapper.showToast(ProfileActivity.this, "图片读取失败", MsgUtilsWrapper.Type.ERROR);
            return;
        }

        accountPresenter.uploadAvatar(cropFile);
    }

    private void editNickname() {
        // Pre-fills the field from the displayed name, which may already hold an edit that was
        // saved in the bar but not yet submitted.
        setSaveBarVisible(true);
        editMode = editTypeNickname;

        String editText = mNameTv.getText().toString();

        //用户名只能由中文、字母、数字、下划线或横线组成
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every inserted char is checked. If any is not a Han char, a letter, a
                // digit, '-' or '_', the whole insertion is dropped by returning "". Returning
                // null keeps the input as typed.
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);

                    if (!isHanCharacter(codePoint) && !Character.isDigit(codePoint) && !Character.isLetter(codePoint) && codePoint != '-' && codePoint != '_') {
                        return "";
                    }
                }
                return null;
            }
        };
        // The length filter runs first and caps insertions at 20 characters; the character filter
        // then drops any insertion with a disallowed character. For example, pasting "ab c"
        // inserts nothing because of the space.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxNicknameLength), filter};
        mSaveEdt.setFilters(filters);

        mSaveEdt.setText(TextUtils.isEmpty(editText) ? "" : editText);
        if (!TextUtils.isEmpty(mSaveEdt.getText().toString())) {
            mSaveEdt.setSelection(mSaveEdt.getText().toString().length());
        }
    }

    /**
     * True when the character's Unicode block is one of the listed CJK, punctuation or
     * halfwidth/fullwidth blocks, so some punctuation also counts.
     */
    public boolean isCjkCharacter(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public boolean isHanCharacter(char c) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher mat = p.matcher(String.valueOf(c));
        return mat.find();
    }

    private void saveNickname() {
        // The trimmed text is validated. Empty text or fewer than 2 characters shows a toast and
        // stages nothing; for example, " a " trims to "a" and is rejected.
        String nickName = mSaveEdt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            MsgUtilsWrapper.showToast(this, "用户名不能为空");
            return;
        } else if (nickName.length() < 2) {
            MsgUtilsWrapper.showToast(this, "用户名不能小于2位");
            return;
        }

        // Staged only when the name differs from the baseline, but the displayed name is updated
        // either way.
        if (!TextUtils.equals(nickName, userModel.getNickname())) {
            pendingChanges.put("nickname", nickName);
        }

        mNameTv.setText(nickName);
    }

    private void editSignature() {
        setSaveBarVisible(true);
        editMode = editTypeSignature;

        // Pre-fills from userModel, which saveSignature keeps up to date, so reopening the bar
        // shows the last saved text.
        String editText = userModel.getProfile();
        InputFilter[] filters = {new InputFilter.LengthFilter(maxSignatureLength)};
        mSaveEdt.setFilters(filters);
        mSaveEdt.setText(TextUtils.isEmpty(editText) ? "" : editText);
        if (!TextUtils.isEmpty(mSaveEdt.getText().toString())) {
            mSaveEdt.setSelection(mSaveEdt.getText().toString().length());
        }
    }

    private void saveSignature() {
        String signatureText = mSaveEdt.getText().toString().trim();
        if (signatureText == null) {
            signatureText = "";
        }
        // An empty signature is allowed and is staged as "" when it differs from the baseline,
        // which clears the signature on save.
        if (!TextUtils.equals(signatureText, userModel.getProfile())) {
            pendingChanges.put("profile", signatureText);
        }

        // Writing into userModel moves the baseline, so the next signature edit is compared with
        // this text instead of the stored profile.
        userModel.setProfile(signatureText);
        if (!TextUtils.isEmpty(signatureText)) {
            mSignTv.setText(userModel.getProfile());
            mSignTv.setTextColor(ResourcesUtils.getColor(R.color.color_262626));
        } else {
            mSignTv.setText("有趣的个人介绍会获得更多匹配，点击填写");
            mSignTv.setTextColor(ResourcesUtils.getColor(R.color.color_b1b1b1));
        }
    }

    private void showBirthdayPicker() {
        // Ignores a rapid second tap so only one picker opens.
        if (ClickUtil.isFastDoubleClick()) return;

        Calendar calendar = Calendar.getInstance();
        CustomDatePicker picker = new CustomDatePicker(this);
        picker.setContentPadding(10, 0);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(15);
        // The range runs from 1919-01-01 to today. Calendar.MONTH is zero-based, hence the +1.
        picker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setRangeStart(1919, 1, 1);
        // Integer.valueOf strips the padding, so "03" seeds month 3.
        picker.setSelectedItem(Integer.valueOf(birthYear), Integer.valueOf(birthMonth), Integer.valueOf(birthDay));
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new CustomDatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Pads and rebuilds the date. For example, "1990", "4", "9" becomes "1990-04-09".
                // It is staged only when the text differs from the cached birth string, which is
                // compared as plain text.
                birthYear = year;
                birthMonth = String.format("%2s", month).replace(" ", "0");
                birthDay = String.format("%2s", day).replace(" ", "0");
                birthDate = String.format("%s-%s-%s", birthYear, birthMonth, birthDay);

                mAgeTv.setText(String.format("%s岁，%s", DateAndTimeUtils.getAge(birthDate), DateAndTimeUtils.getConstellation(birthMonth, birthDay)));

                if (!TextUtils.equals(birthDate, userModel.getBirth())) {
                    pendingChanges.put("birth", birthDate);
                }
            }
        });
        picker.setOnWheelListener(new CustomDatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
            }

            @Override
            public void onMonthWheeled(int index, String month) {
            }

            @Override
            public void onDayWheeled(int index, String day) {
            }
        });
        picker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes camera, gallery and crop results. Anything other than RESULT_OK, such as a
        // cancel, does nothing.
        switch (requestCode) {
            case requestCodeCrop:
                if(resultCode == RESULT_OK) {
                    // cropFile is set by cropImage, so null here means no crop was started by this
                    // activity instance.
                    if (cropFile != null) {
                        Uri uri2 = null;
                        if (android.os.Build.VERSION.SDK_INT >= 24) {
                            uri2 = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cropFile);
                        } else {
                            uri2 = Uri.fromFile(cropFile);
                        }
                        uploadAvatar(uri2);
                    } else {
                        // Without the read permission a different message is shown than for a
                        // missing photo.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            MsgUtilsWrapper.showToast(ProfileActivity.this, "没有读取照片权限", MsgUtilsWrapper.Type.WARNING);
                            return;
                        }
                        MsgUtilsWrapper.showToast(ProfileActivity.this, "找不到照片", MsgUtilsWrapper.Type.WARNING);
                    }
                }
                break;

            case requestCodeCamera:
                if(resultCode == RESULT_OK) {
                    handleCapturedImage();
                }
                break;

            case requestCodeGallery:
                if (resultCode == RESULT_OK) {
                    handlePickedImage(data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Showing the bar focuses the field and opens the keyboard; hiding it closes the keyboard.
     */
    public void setSaveBarVisible(boolean visible) {
        mSaveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mSaveEdt.setFocusable(true);
            mSaveEdt.setFocusableInTouchMode(true);
            mSaveEdt.requestFocus();

            KeyboardUtil.openSoftKeyboard(mSaveEdt);
        } else {
            KeyboardUtil.closeSoftKeyboard(mSaveEdt);
        }
    }
}
