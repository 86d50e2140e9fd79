/*
 * Drives the personal-center screen: it shows the cached member profile (avatar, nickname and
 * review state), a message item whose red dot follows heart data, and entries for feedback and
 * settings. initView loads member info cached as JSON and creates an AccountPresenter. When a
 * request succeeds, its callbacks replace memberInfo, write it back to the cache and redraw
 * through refreshUserInfo. Each time the page comes into view it asks for member or guest info,
 * requests heart data and reapplies the message dot; onResume also redraws first. EventBus events
 * for dot data, login/logout and inviter binding feed the same refresh paths.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.MaterialListModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.BindInviterEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.impl.UserPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.IUserView;
import com.selvirel.video.qkduser.widget.PersonItemLayout;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 个人中心
 */
@Route("qkan://app/fragment/person_fragment")
public class PersonFragment extends BaseFragment implements IUserView {

    /**
     * Package-private so PersonFragment_ViewBinding can assign these fields. They are null again
     * after unbind, and refreshUserInfo checks for that.
     */
    @BindView(R.id.person_login_layout)
    RelativeLayout mLoginLayout;
    @BindView(R.id.person_icon_img)
    AvatarLevelViewFresco mIconImg;
    @BindView(R.id.person_edit)
    View mEditBtn;
    @BindView(R.id.person_name_tv)
    TextView mNameTv;
    @BindView(R.id.tip_review)
    TextView mTipReview;
    @BindView(R.id.person_item_feedback)
    PersonItemLayout mFeedbackLayout;
    @BindView(R.id.person_item_setting)
    PersonItemLayout mSettingLayout;
    @BindView(R.id.layout_person_content)
    LinearLayout mLayoutPersonContent;
    @BindView(R.id.person_msg_layout)
    PersonItemLayout mPersonMsgLayout;

    //用户个人信息
    private MemberInfo memberInfo;
    /**
     * Created in initPersonData and released in onDestroyView.
     */
    private UserPresenter userPresenter;

    /**
     * Every accountView callback first checks this soft reference and returns when it is null or
     * cleared; onDestroy clears it.
     */
    private SoftReference<Fragment> fragmentRef;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    /**
     * Nothing is lazy-loaded; data comes from initView and from each time the page becomes
     * visible.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onViewPrepared() {
        super.onViewPrepared();
    }

    @Override
    protected void initView(View view) {
        initPersonData();
    }

    private void initPersonData() {
        // A missing or empty cache entry leaves memberInfo null, and refreshUserInfo then draws
        // nothing until a callback supplies data.
        String memberStr = SpUtil.getString("key_member_info", "");
        if (!TextUtils.isEmpty(memberStr)) {
            memberInfo = JSONUtils.toObj(memberStr, MemberInfo.class);
        }
        userPresenter = new UserPresenter(this);

        fragmentRef = new SoftReference<Fragment>(this);
        // Each callback calls super first, then bails out if the fragment reference, the app
        // context or the result is missing, so a late response after onDestroy changes nothing.
        accountView = new AccountViewWrapper(this) {

            @Override
            public void getMemberInfoSuccess(MemberInfo info) {
                super.getMemberInfoSuccess(info);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                } else if (ContextUtil.getContext() == null) {
                    return;
                } else if (info == null) {
                    return;
                }
                memberInfo = info;
                // The info is persisted before the UI update, so the next initPersonData starts from the
                // latest data even if the fragment is detached.
                SpUtil.putString("key_member_info", JSONUtils.toJSON(memberInfo));
                // Only while attached: the fetched user model becomes the current account user,
                // keeping the login name of the previous user. For example, a valid old user with
                // member name "a" gives the new model login name "a"; an invalid old user gives
                // "".
                if (PersonFragment.this.getContext() != null) {
                    UserModel oldUser = AccountUtil.getInstance().getUser();
                    String loginName = AccountUtil.getInstance().isValid(oldUser) ? oldUser.getMemberName() : "";
                    UserModel userModel = memberInfo.getUserModel();
                    userModel.setLoginUserName(loginName);
                    AccountUtil.getInstance().setUser(userModel);
                }
                // A detached fragment still gets the cache and account update but skips the
                // redraw.
                if (PersonFragment.this.isDetached()) {
                    return;
                }
                refreshUserInfo();
            }

            @Override
            public void getMemberInfoFailed(int code, String error) {
                super.getMemberInfoFailed(code, error);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
            }

            @Override
            public void getGuestInfoSuccess(MemberInfo info) {
                super.getGuestInfoSuccess(info);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                } else if (ContextUtil.getContext() == null) {
                    return;
                } else if (info == null) {
                    return;
                }
                // The guest path caches the info but, unlike the member path, never replaces the
                // AccountUtil user.
                memberInfo = info;
                SpUtil.putString("key_member_info", JSONUtils.toJSON(memberInfo));
                if (PersonFragment.this.isDetached()) {
                    return;
                }
                refreshUserInfo();
            }

            @Override
            public void getGuestInfoFailed(int code, String error) {
                super.getGuestInfoFailed(code, error);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
            }
        };
        accountPresenter = new AccountPresenter(accountView);
        UserModel userModel = AccountUtil.getInstance().getUser();
        // The settings dot appears only if the push-setting flag is still false, the A/B switch
        // allows it and system notifications are off. Otherwise the dot keeps its layout default.
        if (!SpUtil.getBoolean("key_has_click_push_setting", false)) {
            if (AbTestManager.getInstance().isPushSettingDotEnabled() && !PushHelper.getInstance().isNotificationEnabled(mContextRef.get())) {
                mSettingLayout.setRedDotVisibility(View.VISIBLE);
            }
        }
        // Without a valid user the method stops here, so no initial redraw runs and getSign is not
        // called.
        if (!AccountUtil.getInstance().isValid(userModel)) {
            return;
        }
        // Gives the account fields below something to write into when the cache was empty.
        if (memberInfo == null) {
            memberInfo = new MemberInfo();
        }
        // When logged in, the account's avatar and nickname override the cached ones before the
        // first redraw.
        if(AccountUtil.getInstance().isLoggedIn()){
            memberInfo.setAvatar(AccountUtil.getInstance().getUser().getAvatar());
            memberInfo.setNickname(AccountUtil.getInstance().getUser().getNickname());
        }
        refreshUserInfo();

        InnoSecureUtils.getSign(getContext());
    }

    @Override
    public void showMaterialList(MaterialListModel materialListModel) {
    }

    @Override
    public void showHistoryVideos(List<HistoryVideoModel> list) {
    }

    @Override
    public void onDestroy() {
        CacheCollectListUtil.clear();
        super.onDestroy();
        fragmentRef.clear();
    }

    /**
     * Redraws from the current memberInfo right away, then starts the account and heart requests
     * whose results arrive later.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        syncAccountState();
        HeartUtil.getInstance().requestHeart(getContext());
        refreshRedDot();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageInvisible();
    }

    /**
     * Shown again: same requests as onResume but without the immediate redraw. Hidden: treated
     * like onPause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            syncAccountState();
            HeartUtil.getInstance().requestHeart(getContext());
            refreshRedDot();
        } else {
            onPageInvisible();
        }
    }

    /**
     * Reads the shared red-spot data and uses only its message count. A positive count shows the
     * dot and marks it shown, e.g. 3 turns it on. A count of 0 leaves the dot as it is; only
     * onMsgClick hides it.
     */
    private void refreshRedDot() {

        HeartModel.RedSpotEntity redSpot = PersonRedDotManager.heartModel.getRedSpot();
        if (redSpot == null) return;
        int message = redSpot.getMessage();
        redSpot.isCollect();
        redSpot.isOffline();
        redSpot.isBookshelf();

        //个人中心-消息
        if (message > 0) {
            mPersonMsgLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.markShown(PersonRedDotManager.Action.MESSAGE);
        }
    }

    /**
     * Returns quietly when the views are unbound or no member info exists yet.
     */
    private void refreshUserInfo() {
        if (mLoginLayout == null || mIconImg == null || mNameTv == null || memberInfo == null) {
            return;
        }
        mLoginLayout.setVisibility(View.VISIBLE);
        mIconImg.setAvatarUrl(memberInfo.getAvatar());
        mNameTv.setText(memberInfo.getNickname());

        // While the profile is under review, the tip is shown and editing is hidden. The login
        // layout is disabled, so Android will not deliver onAccountClick.
        if (memberInfo.isInfoAudit()) {
            mTipReview.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
            mLoginLayout.setEnabled(false);
        } else {
            mTipReview.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.VISIBLE);
            mLoginLayout.setEnabled(true);
        }
    }

    /**
     * Only a logged-in member reaches the profile page; guests' taps do nothing. Menu key "1" is
     * reported.
     */
    @OnClick({R.id.person_login_layout})
    public void onAccountClick(View view) {
        if (!AccountUtil.getInstance().isMemberLogin()) {
            return;
        }

        Router.build("qkan://app/account_profile").go(mContext);
        ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("1"));

    }

    /**
     * Runs only if the inherited checkLogin passes. It clears the message dot in this view, in
     * PersonRedDotManager and in RedDotManager, and resets the count to 0, all before the H5
     * message page opens.
     */
    @OnClick({R.id.person_msg_layout})
    public void onMsgClick(View view) {
        if (checkLogin("5")) {
            PersonRedDotManager.markRead(PersonRedDotManager.Action.MESSAGE);
            mPersonMsgLayout.setRedDotVisibility(View.GONE);
            RedDotManager.getInstance().clearMessageDot();
            RedDotManager.getInstance().setMessageCount(0);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5Path(mContextRef.get()).getMessage()).go(mContextRef.get());
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("6"));
        }
    }

    /**
     * Ignores events without heart data. Otherwise it copies the red spot into the shared heart
     * model and reapplies the dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent personDotEvent) {
        if (personDotEvent == null) return;
        HeartModel heartModel = personDotEvent.getmHeartModel();
        if (heartModel == null) {
            return;
        }
        PersonRedDotManager.heartModel.setRedSpot(heartModel.getRedSpot());
        refreshRedDot();
    }


    /**
     * Both items share this handler and are told apart by view id. Feedback requires login;
     * settings does not, and tapping it hides its dot.
     */
    @OnClick({R.id.person_item_feedback, R.id.person_item_setting})
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.person_item_feedback) {
            if (checkLogin("11")) {
                Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5Path(getContext()).getFeedback()).go(getContext());
                ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("8"));
            }
        } else if (id == R.id.person_item_setting) {
            mSettingLayout.setRedDotVisibility(View.GONE);
            Router.build("qkan://app/setting").go(this);
            ReportUtil.reportPersonMenu(new ReportInfo().setMenuKey("9"));
        }
    }

    /**
     * Picks the request by login state. The answer comes back through the accountView callbacks,
     * which update memberInfo and redraw.
     */
    private void syncAccountState() {
        if (!AccountUtil.getInstance().isMemberLogin()) {
            clearAccountState();
            return;
        }
        accountPresenter.getMemberInfo();
    }

    private void clearAccountState() {
        accountPresenter.getGuestInfo();
    }

    /**
     * Releases the user presenter created in initPersonData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userPresenter.onDestroy();
    }

    //登录或者登出改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Type 0 reruns the whole onResume path, including network requests. Type 1 only redraws
        // the memberInfo already held. Other types are ignored.
        switch (loginOrLogoutEvent.type) {
            case 0:
                onResume();
                break;
            case 1:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    //用户绑定邀请码事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindInviterEvent(BindInviterEvent bindInviterEvent) {
        // Only redraws the member info already held; no new data is requested.
        refreshUserInfo();
    }

}
