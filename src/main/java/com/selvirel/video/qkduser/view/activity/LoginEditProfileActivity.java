/*
 * Collects a new user's sex, birthday and nickname, then hands them to the avatar-upload route.
 * initViews sets defaults (male, a random birthday, the nickname chosen in onInitData) and
 * attaches a watcher that enables the done button and tracks nickname edits. onConfirm handles the
 * four bound clicks: sex toggles, a date picker that rewrites year, month, day and birthday, and
 * done, which snapshots the fields via collectProfile, routes on and reports which fields were
 * touched. Back and skip leave without saving: back logs out and returns to login.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.picker.CustomDatePicker;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import statistic.report.ReportUtil;

@Route("qkan://app/login_edit_profile")
public class LoginEditProfileActivity extends BaseActivity implements IAdolescentModelView {

    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.tv_male)
    TextView mTvMale;
    @BindView(R2.id.tv_female)
    TextView mTvFemale;
    @BindView(R2.id.tv_age)
    TextView mTvAge;
    @BindView(R2.id.etwc_nickname)
    EditTextWithClear mEtwcNickname;
    @BindView(R2.id.fl_done)
    FrameLayout mFlLoginDone;

    private IAccountView accountView;
    private IAccountPresenter accountPresenter;

    private String year;
    private String month;
    private String day;
    private String birthday;
    private String nickname;
    /**
     * Appended to the shared session id in initViews; each visit adds one more "5-" segment.
     */
    private String actionPrefix = "5-";

    private final int maleValue = 1;
    private final int femaleValue = 2;
    private boolean sexSelected;
    private boolean ageSelected;
    private boolean nicknameEdited;

    /**
     * Only this handler is cleared in onDestroy; the 800 ms posts below go through mainHandler.
     */
    private WeakHandler handler = new WeakHandler();

    private int sex = maleValue;
    /**
     * Filled by collectProfile under the keys "sex", "birth" and "nickname"; the account callbacks
     * read the same keys.
     */
    private Map<String, String> profileValues = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_edit_profile;
    }

    @Override
    public void onSkip() {
        closeWithTip("");
    }

    @Override
    protected void navigateToLogin() {
        // Logs out before routing, so the login screen starts with no session; back presses also
        // come here through onKeyDown.
        AppDataUtil.logout(2);
        Router.build("qkan://app/account_login").go(this);
        ReportUtil.reportLoginEvent(ReportInfo.newInstance().setAction("12").setType("1"));
        finish();
    }

    @OnClick({R2.id.fl_done, R2.id.tv_male, R2.id.tv_female, R2.id.tv_age})
    public void onConfirm(View v) {
        int id = v.getId();
        // The keyboard is closed for all four clicks, not only done.
        KeyboardUtil.closeSoftKeyboard(mEtwcNickname);
        if (id == R.id.fl_done) {
            // Guards against a repeated tap opening the avatar-upload route twice.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // Reads the nickname from the edit box now, so the bundle below carries what the user
            // typed rather than the prefilled value.
            collectProfile();
            Bundle bundle = new Bundle();
            // Sex is sent as text, "1" for male or "2" for female.
            bundle.putString("extra_profile_sex", sex + "");
            bundle.putString("extra_profile_birthday", birthday);
            bundle.putString("extra_profile_nickname", nickname);
            Router.build("qkan://app/login_upload_avatar").with(bundle).go(this);
            StringBuilder values = new StringBuilder();
            // HashMap iteration order, not insertion order, sets the order of the values, and each
            // is followed by "-", so the string ends with a dash, e.g. "1-1990-05-03-nick-" in
            // some order.
            for (String key : profileValues.keySet()) {
                values.append(profileValues.get(key)).append("-");
            }
            // Bit flags: 8 = sex chosen, 4 = age chosen, 2 = nickname edited
            int status = 0;
            if (sexSelected) {
                status += 8;
            }
            if (ageSelected) {
                status += 4;
            }
            if (nicknameEdited) {
                status += 2;
            }
            // The status is padded to five binary digits, e.g. sex and nickname touched gives
            // 8+2=10, "1010", then "01010".
            ReportUtil.reportLoginEvent(ReportInfo.newInstance().setAction("11").setType("1")
                    .setStatus(String.format("%5s", Integer.toBinaryString(status)).replace(" ", "0"))
                    .setValue(values.toString()));
            finish();
        } else if (id == R.id.tv_male) {
            sex = maleValue;
            mTvMale.setSelected(true);
            mTvFemale.setSelected(false);
            sexSelected = true;
        } else if (id == R.id.tv_female) {
            sex = femaleValue;
            mTvMale.setSelected(false);
            mTvFemale.setSelected(true);
            sexSelected = true;
        } else if (id == R.id.tv_age) {
            // Set before the double-click check, so a quickly repeated tap still counts as the age
            // having been chosen.
            ageSelected = true;
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            CustomDatePicker picker = new CustomDatePicker(this);
            picker.setCanceledOnTouchOutside(true);
            picker.setUseWeight(true);
            picker.setTopPadding(15);
            // Calendar.MONTH is zero-based, hence the +1; the latest date the picker offers is
            // today.
            picker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            picker.setRangeStart(1919, 1, 1);
            // Starts on the stored date; Integer.valueOf turns the zero-padded "05" into 5.
            picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
            picker.setResetWhileWheel(false);
            picker.setOnDatePickListener(new CustomDatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    LoginEditProfileActivity.this.year = year;
                    // Single-digit values are padded, e.g. "5" becomes "05", so birthday reads
                    // "1990-05-03".
                    LoginEditProfileActivity.this.month = String.format("%2s", month).replace(" ", "0");
                    LoginEditProfileActivity.this.day = String.format("%2s", day).replace(" ", "0");
                    String y = LoginEditProfileActivity.this.year;
                    String m = LoginEditProfileActivity.this.month;
                    String d = LoginEditProfileActivity.this.day;
                    LoginEditProfileActivity.this.birthday = y + "-" + m + "-" + d;
                    LoginEditProfileActivity.this.mTvAge.setText(
                            String.format("%s岁，%s",
                                    DateAndTimeUtils.getAge(LoginEditProfileActivity.this.birthday),
                                    DateAndTimeUtils.getBirthdayLabel(LoginEditProfileActivity.this.month, LoginEditProfileActivity.this.day)
                            )
                    );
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
    }

    @Override
    protected void onInitData() {
        // When getIsLoginFromWx() is 1 the account's member name is used, otherwise the random
        // nickname; the field becomes the edit box's prefill in initViews.
        if (AccountUtil.getInstance().getUserModel().getIsLoginFromWx() == 1) {
            nickname = AccountUtil.getInstance().getUserModel().getMemberName();
        } else {
            nickname = AccountUtil.getInstance().getUserModel().getRandNickname();
        }
        ActivityTaskManager.refreshTaskStack();
    }

    private void collectProfile() {
        // Trimmed so leading or trailing spaces are not sent; an all-space entry becomes empty
        // here.
        nickname = mEtwcNickname.getText().toString().trim();
        profileValues.put("sex", sex + "");
        profileValues.put("birth", birthday);
        profileValues.put("nickname", nickname);
    }

    @Override
    public void initViews() {
        // Male starts selected to match the default sex field, though sexSelected stays false
        // until a sex is tapped.
        mTvMale.setSelected(true);
        mTvFemale.setSelected(false);
        // The watcher is attached before the prefill below, so the setText call triggers it and
        // records the starting length.
        mEtwcNickname.addTextChangedListener(nicknameWatcher);
        // Stays disabled until the watcher sees non-empty text.
        mFlLoginDone.setEnabled(false);
        accountView = new AccountViewWrapper(this) {};
        accountPresenter = new AccountPresenter(accountView);

        // Random default birthday
        birthday = (new Random().nextInt(32) + 1969) + "-" + (new Random().nextInt(11) + 1) + "-" + (new Random().nextInt(27) + 1);
        // The random birthday has year 1969 to 2000, month 1 to 11 and day 1 to 27, e.g.
        // "1985-3-7", which becomes year "1985", month "03" and day "07".
        String[] dates = birthday.split("-");
        year = dates[0];
        month = String.format("%2s", dates[1]).replace(" ", "0");
        day = String.format("%2s", dates[2]).replace(" ", "0");
        mTvAge.setText(String.format("%s岁，%s",
                DateAndTimeUtils.getAge(birthday),
                DateAndTimeUtils.getBirthdayLabel(month, day)
        ));
        mEtwcNickname.setText(nickname);
        if (!TextUtils.isEmpty(mEtwcNickname.getText().toString())) {
            mEtwcNickname.setSelection(mEtwcNickname.getText().toString().length());
        }
        // Fills profileValues with the defaults, so the success callback can read "sex" and
        // "birth" even if done is never pressed.
        collectProfile();

        accountView = new AccountViewWrapper(this) {
            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                super.setAvatarAndNicknameSuccess(response);
                MsgUtilsWrapper.showToast(LoginEditProfileActivity.this, "信息设置成功", MsgUtilsWrapper.Type.SUCCESS);
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                // The cached user model is updated from the last collectProfile snapshot, not from
                // the live views.
                userModel.setBirth(profileValues.get("birth"));
                userModel.setSex(Integer.valueOf(profileValues.get("sex")));
                userModel.setNickname(profileValues.get("nickname"));
                AccountUtil.getInstance().setUserModel(userModel);
                // The 800 ms delay leaves the success toast on screen before this activity closes
                // and the avatar-upload screen opens.
                LoginEditProfileActivity.this.mainHandler.postDelayed(() -> {
                    LoginEditProfileActivity.this.hideLoading();
                    Router.build("qkan://app/login_upload_avatar").go(LoginEditProfileActivity.this);
                    LoginEditProfileActivity.this.finish();
                }, 800);
            }

            @Override
            public void setAvatarAndNicknameFailed(int type, String msg) {
                super.setAvatarAndNicknameFailed(type, msg);
                LoginEditProfileActivity.this.hideLoading();
                if (TextUtils.isEmpty(msg)) {
                    msg = "资料保存失败，请稍后再试";
                }
                // These two codes take the same path as success, minus the toast and the
                // user-model update; other failures stay on this screen with a warning.
                if (type == -213 || type == -214) {
                    LoginEditProfileActivity.this.mainHandler.postDelayed(() -> {
                        LoginEditProfileActivity.this.hideLoading();
                        Router.build("qkan://app/login_upload_avatar").go(LoginEditProfileActivity.this);
                        LoginEditProfileActivity.this.finish();
                    }, 800);
                } else {
                    MsgUtilsWrapper.showToast(LoginEditProfileActivity.this, msg, MsgUtilsWrapper.Type.WARNING);
                }
            }
        };
        accountPresenter = new AccountPresenter(accountView);

        Variables.cachedSessionId = Variables.cachedSessionId + actionPrefix;
        // The report drops the trailing dash, e.g. "3-" becomes "3-5-" and is reported as "3-5".
        ReportUtil.reportLoginEvent(ReportInfo.newInstance().setAction(Variables.cachedSessionId.substring(0, Variables.cachedSessionId.length() - 1)).setType("0"));
    }

    private int initialNicknameLength = 0;

    /**
     * The done button is enabled only while the text is non-empty. The first change sets the
     * baseline length; any later change to a different length marks the nickname edited, so an
     * edit that keeps the same length is not counted.
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mFlLoginDone.setEnabled(false);
            } else {
                mFlLoginDone.setEnabled(true);
            }
            // A zero baseline is taken as unset, so if the first change leaves the text empty, the
            // next change becomes the baseline.
            if (initialNicknameLength == 0) {
                initialNicknameLength = s.length();
            } else {
                if (initialNicknameLength != s.length()) {
                    nicknameEdited = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // A back key-down is consumed and sent to navigateToLogin, so the default back
            // handling never runs for it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                navigateToLogin();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
}
