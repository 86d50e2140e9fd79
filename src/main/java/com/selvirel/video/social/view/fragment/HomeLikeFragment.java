/*
 * Runs a two-card like deck around HomeLikePresenter, which is created in onCreate and tied to the
 * lifecycle. The presenter answers loadLikeUsers with showCurrentUser and showNextUser, and
 * answers a new user's videos with showVideos, which moves the one shared player into the front
 * card. Each like or skip, whether from a button, a swipe or the author page, goes through like or
 * skip to nextCard, which promotes the previewed user into the same front view and asks the
 * presenter for the next. Lifecycle, hidden-state, tab, splash-ad and window-focus events pause
 * and resume the player, gated by tabSelected.
 */
package com.selvirel.video.social.view.fragment;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.ProfileLikeCardEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.HomeLikeLimitDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.TipProfileCompleteDialog;
import com.selvirel.video.social.R;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.selvirel.video.social.presenter.impl.HomeLikePresenter;
import com.selvirel.video.social.view.IHomeLikeView;
import com.selvirel.video.social.widget.LikeCardFrameLayout;
import com.selvirel.video.social.widget.LikeCardView;
import com.selvirel.video.social.widget.dialog.ReportDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The HOME tab: like cards. The front card shows the presenter's current user with its first video
 * playing, the back card the next user. Like (button, right swipe, like from the author page) and
 * skip (button, left swipe) report the card, send the like or dislike and move to the next user.
 */
public class HomeLikeFragment extends BaseFragment implements IHomeLikeView,
        LikeCardFrameLayout.CardSwipeListener, SocialSmallVideoPlayerManager.OnSmallVideoPlayListener {

    /**
     * Only the key's presence in SpUtil is checked; the stored value is never read.
     */
    static final String KEY_SWIPE_GUIDE_SHOWN = "key_home_card_swipe_guide_shown";
    /** A swipe that ends beyond this many degrees decides the card. */
    private static final float SWIPE_DECIDE_DEGREES = 8f;
    /** Where the like came from, as reportLikeCard's enterType. */
    static final int ENTER_BUTTON = 1;
    static final int ENTER_SWIPE = 2;
    static final int ENTER_PROFILE = 3;

    /**
     * initView uses these views without null checks, so they must be assigned before it runs.
     */
    LikeCardFrameLayout mLikeCardViewContainer;
    /**
     * Always the front card: nextCard rebinds it to the promoted user instead of swapping views.
     */
    LikeCardView mLikeCardView1;
    /**
     * The back card only previews nextUser; it gets no button handlers and is hidden while there
     * is no next user.
     */
    LikeCardView mLikeCardView2;
    /**
     * Swipe-direction icons; onSwipe shows one of them and resetCardPosition hides both.
     */
    ImageView mDislikeImageView;
    ImageView mLikeImageView;

    private HomeLikePresenter presenter;
    private SocialSmallVideoPlayerManager playerManager;
    /**
     * Null while nothing is shown; like, skip, report and openAuthorPage then do nothing.
     */
    private LikeUserModel currentUser;
    /**
     * nextCard consumes and clears it, and showNextUser sets it again.
     */
    private LikeUserModel nextUser;
    /**
     * Passed to the card and video reports and to loadMoreVideos; reset to 0 when a new user's
     * videos arrive.
     */
    private int videoProgress;
    /**
     * Starts true and follows CheckTabEvent; the resume paths in onResume, onSplashAdEvent and
     * onWindowFocusChangedEvent check it, so another tab keeps the player paused.
     */
    private boolean tabSelected = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_like;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomeLikePresenter(this);
        // As an observer, the presenter receives this fragment's lifecycle events.
        getLifecycle().addObserver(presenter);
    }

    @Override
    protected void initView(View rootView) {
        mLikeCardViewContainer.setCardSwipeListener(this);
        bindButtons(mLikeCardView1);
        // Retry reloads the whole user list and shows the spinner until an answer comes.
        mLikeCardView1.getLoadingView().getNetworkErrorRetry().setOnClickListener(v -> {
            mLikeCardView1.getLoadingView().showLoading();
            presenter.loadLikeUsers();
        });
        mLikeCardView1.getLoadingView().showLoading();
        // The back card stays hidden until showNextUser supplies a user.
        mLikeCardView2.setVisibility(View.INVISIBLE);
        playerManager = new SocialSmallVideoPlayerManager();
        // One player per view, released in onDestroyView.
        playerManager.setup(getContext(), SocialSmallVideoPlayerManager.From.HOME_LIKE, this);
    }

    @Override
    protected void loadData() {
        presenter.loadLikeUsers();
    }

    private void bindButtons(LikeCardView card) {
        // Buttons are bound on the front card only, so the preview can't act on nextUser.
        card.getLikeButton().setOnClickListener(v -> like(ENTER_BUTTON));
        card.getDislikeButton().setOnClickListener(v -> skip(ENTER_BUTTON));
        card.getReportButton().setOnClickListener(v -> report());
        card.setBottomLayoutClickListener(v -> openAuthorPage());
        card.getCoverView().setOnClickListener(v -> {
            // The cover opens the author page only while the A/B flag is on; the bottom layout
            // always opens it.
            if (AbTestManager.getInstance().isCardClickJumpEnabled()) {
                openAuthorPage();
            }
        });
    }

    /** The current user's page, whose "喜欢" button likes this card (ProfileLikeCardEvent). */
    private void openAuthorPage() {
        if (currentUser == null || getActivity() == null) {
            return;
        }
        // The page gets only the id, nickname and avatar copied from the card's user.
        Author author = new Author();
        author.setId(currentUser.getId());
        author.setNickname(currentUser.getNickname());
        author.setAvatar(currentUser.getAvatar());
        Router.build("qkan://app/social_author_home")
                .with("extra_social_author_info", author)
                .with("extra_news_from", 1)
                .go(getActivity());
    }

    /** Reports the current user with the reasons checked in the report dialog. */
    private void report() {
        if (currentUser == null || getActivity() == null) {
            return;
        }
        // Captured now, so a report finished after the deck has moved on still names the user
        // shown when the dialog opened.
        String userId = currentUser.getId();
        ReportDialog dialog = new ReportDialog(getActivity());
        dialog.show();
        dialog.setOnDoneClickListener((view, reason) -> {
            // The toast appears at once; it doesn't wait for the API call's answer.
            ToastUtil.show(R.string.report_action_success);
            QkdApi.getApi().reportAuthor(userId, reason);
        });
    }

    /** Likes the current user and moves to the next card. */
    void like(int enterType) {
        if (currentUser == null) {
            return;
        }
        // Reporting and sending must come before nextCard, which replaces currentUser.
        presenter.reportLikeCard(currentUser, true, enterType, videoProgress, false);
        presenter.likeUser(currentUser, true);
        nextCard();
    }

    /** Skips the current user and moves to the next card. */
    void skip(int enterType) {
        if (currentUser == null) {
            return;
        }
        presenter.reportLikeCard(currentUser, false, enterType, videoProgress, false);
        presenter.likeUser(currentUser, false);
        nextCard();
    }

    private void nextCard() {
        // The card position and the player are reset while currentUser is still the old user, so
        // the break report belongs to the video that was playing.
        resetCardPosition();
        playerManager.reportBreak();
        playerManager.reset();
        presenter.onCardOperated();
        // The previewed user comes to the front; the presenter then plays its videos and names the
        // user after it.
        currentUser = nextUser;
        // Cleared so the same user can't be promoted twice; the back card keeps its old content
        // until showNextUser redraws it.
        nextUser = null;
        if (currentUser != null) {
            mLikeCardView1.getLoadingView().hide();
            bindUser(mLikeCardView1, currentUser);
        } else {
            mLikeCardView1.getLoadingView().showLoading();
        }
        presenter.skipCurrentUser();
    }

    @Override
    public void showCurrentUser(LikeUserModel user, boolean refresh) {
        currentUser = user;
        if (user == null) {
            // An empty answer keeps waiting for users, a failed one offers a retry.
            if (refresh) {
                mLikeCardView1.getLoadingView().showLoading();
            } else {
                mLikeCardView1.getLoadingView().showNetworkError();
            }
            return;
        }
        mLikeCardView1.getLoadingView().hide();
        bindUser(mLikeCardView1, user);
        // The swipe guide can only start once a real user is on the front card.
        showSwipeGuideOnce();
    }

    @Override
    public void showNextUser(LikeUserModel user, boolean loading) {
        nextUser = user;
        if (user == null) {
            mLikeCardView2.setVisibility(View.INVISIBLE);
            return;
        }
        mLikeCardView2.setVisibility(View.VISIBLE);
        bindUser(mLikeCardView2, user);
    }

    private void bindUser(LikeCardView card, LikeUserModel user) {
        card.getNicknameTextView().setText(user.getNickname());
        card.getDistanceTextView().setText(user.getDistance());
        List<VideoItemModel> videos = user.getVideos();
        // A null or empty video list gives no first video, an empty description and a null cover.
        VideoItemModel first = videos != null && !videos.isEmpty() ? videos.get(0) : null;
        card.getDescriptionTextView().setText(first != null ? first.getTitle() : "");
        // Prefers the first cover image URL and falls back to the plain cover URL when it is null
        // or empty.
        String cover = first == null ? null
                : !TextUtils.isEmpty(first.getFirstCoverImgUrl()) ? first.getFirstCoverImgUrl() : first.getCoverImgUrl();
        LoadImageUtil.loadImage(card.getCoverView(), cover, 0, null, null, 0);
    }

    @Override
    public void showVideos(boolean refresh, List<VideoItemModel> items) {
        // A non-refresh answer only adds videos, so playback is left alone; without a current user
        // there is no card to play on.
        if (!refresh || currentUser == null) {
            return;
        }
        // A new current user: the player moves into the front card and starts its first video.
        videoProgress = 0;
        // selectVideo(0) must come before getCurrentVideo, whose result the player then gets.
        presenter.selectVideo(0);
        ViewGroup holder = mLikeCardView1.getSmallVideoLayoutHolder();
        ViewGroup playLayout = playerManager.getPlayLayout();
        // A view can have only one parent, and addView throws if it already has one, so the layout
        // is detached from its old card first.
        if (playLayout.getParent() != holder) {
            if (playLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) playLayout.getParent()).removeView(playLayout);
            }
            holder.addView(playLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playerManager.setCurrentVideoItem(presenter.getCurrentVideo(), presenter.getVideoPlayerInfo());
        // The reports and the next page request follow once the player holds the new video.
        presenter.reportCardShow(videoProgress, false);
        presenter.loadMoreVideos(videoProgress);
    }

    @Override
    public void onNoMoreVideos() {
        // The card keeps the videos it has.
    }

    @Override
    public void onLoadVideosFailed() {
        // The card keeps the videos it has; the next card asks again.
    }

    @Override
    public void showToast(String tip) {
        // The only answer shown is the daily like limit.
        if (getActivity() == null || getActivity().isFinishing()) {
            ToastUtil.show(tip);
            return;
        }
        new HomeLikeLimitDialog(getActivity()).show();
    }

    @Override
    public void showAvatarGuide(int count) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Shown only to a live activity; count is handed to the dialog unchanged.
            new TipProfileCompleteDialog(getActivity(), count).show();
        }
    }

    @Override
    public void showCardClickGuide() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // commitNowAllowingStateLoss adds the guide over the activity's content at once and
        // doesn't throw after state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeCardClickGuideFragment()).commitNowAllowingStateLoss();
    }

    private void showSwipeGuideOnce() {
        FragmentActivity activity = getActivity();
        // The key is written before the guide is added, so the guide shows at most once while the
        // key is stored, even if it is dismissed early.
        if (activity == null || activity.isFinishing() || SpUtil.contains(KEY_SWIPE_GUIDE_SHOWN)) {
            return;
        }
        SpUtil.put(KEY_SWIPE_GUIDE_SHOWN, 1);
        HomeCardSwipeGuideFragment guide = new HomeCardSwipeGuideFragment();
        guide.setGuideListener(new HomeCardSwipeGuideFragment.OnGuideListener() {
            @Override
            public void onGuideFinished() {
                // The guide's animations move the front card, so the card is put back when they
                // end.
                resetCardPosition();
            }

            @Override
            public void onBounceAnimation(AnimatorSet animatorSet) {
                playOnFrontCard(animatorSet);
            }

            @Override
            public void onLeftSwipeAnimation(AnimatorSet animatorSet) {
                playOnFrontCard(animatorSet);
            }

            @Override
            public void onUpDownSwipeAnimation(AnimatorSet animatorSet) {
                playOnFrontCard(animatorSet);
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, guide).commitNowAllowingStateLoss();
    }

    private void playOnFrontCard(AnimatorSet animatorSet) {
        if (mLikeCardView1 == null) {
            return;
        }
        // Each guide animation is retargeted to the front card before it starts.
        animatorSet.setTarget(mLikeCardView1);
        animatorSet.start();
    }

    @Override
    public int onSwipeStart() {
        // Two card heights, the same distance onSwipe uses for the rotation pivot.
        return mLikeCardView1.getHeight() * 2;
    }

    @Override
    public void onSwipe(float degrees) {
        // The pivot sits two card heights below the card's top, so the card swings on a wide arc;
        // the angle is negated before rotating.
        mLikeCardView1.setPivotY(mLikeCardView1.getHeight() * 2);
        mLikeCardView1.setRotation(-degrees);
        // A negative angle is a swipe to the right (like).
        mLikeImageView.setVisibility(degrees < 0 ? View.VISIBLE : View.GONE);
        // At exactly 0 degrees both icons are hidden.
        mDislikeImageView.setVisibility(degrees > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwipeFinish(float degree) {
        // With no user there is nothing to decide, so the card only snaps back.
        if (currentUser == null) {
            resetCardPosition();
        } else if (degree <= -SWIPE_DECIDE_DEGREES) {
            like(ENTER_SWIPE);
        } else if (degree >= SWIPE_DECIDE_DEGREES) {
            skip(ENTER_SWIPE);
        } else {
            resetCardPosition();
        }
    }

    private void resetCardPosition() {
        if (mLikeCardView1 == null) {
            return;
        }
        // Only rotation, translation and the icons are reset; the pivot stays where onSwipe put
        // it.
        mLikeCardView1.setRotation(0);
        mLikeCardView1.setTranslationX(0);
        mLikeCardView1.setTranslationY(0);
        mLikeImageView.setVisibility(View.GONE);
        mDislikeImageView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerManager != null) {
            // Pauses whichever tab is selected.
            playerManager.pause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only while the HOME tab is selected and the fragment isn't hidden.
        if (playerManager != null && tabSelected && !isHidden()) {
            playerManager.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Null before initView has run.
        if (playerManager == null) {
            return;
        }
        if (hidden) {
            playerManager.pause(true);
        } else {
            playerManager.resume();
        }
    }

    @Override
    public void onDestroyView() {
        if (playerManager != null) {
            // Released before the view goes, since the player's layout sits inside the card.
            playerManager.release();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        // When the splash ad leaves, playback resumes only if HOME is selected and the fragment is
        // resumed.
        if (event.showing) {
            playerManager.pause(false);
        } else if (tabSelected && isResumed()) {
            playerManager.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Any tab other than HOME pauses the player.
        tabSelected = event.getType() == BottomTabType.HOME;
        if (!tabSelected) {
            playerManager.pause(true);
        } else if (isResumed()) {
            playerManager.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChangedEvent(WindowFocusChangedEvent event) {
        // Focus changes are ignored while HOME isn't selected or the fragment is hidden.
        if (!tabSelected || isHidden()) {
            return;
        }
        if (event.hasFocus) {
            playerManager.resume();
        } else {
            playerManager.pause(false);
        }
    }

    /** "喜欢" on the current user's author page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileLikeCardEvent(ProfileLikeCardEvent event) {
        // Acts on whichever user is on the front card, and does nothing if there is none.
        like(ENTER_PROFILE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // A login or logout reloads the users from the start.
        presenter.loadLikeUsers();
    }

    @Override
    public void onPlayAction(SocialSmallVideoPlayerManager.Action action, String duration, String counter, String position) {
        // The arguments are passed on in a different order: position, counter, duration.
        presenter.onSendReportInfo(action, position, counter, duration);
    }

    @Override
    public void onPlayError(VideoReportInfo reportInfo) {
        presenter.reportPlayerError(reportInfo);
    }

    @Override
    public void onReportData(VideoReportInfo reportInfo) {
        presenter.reportPlayerInfo(reportInfo);
    }

    @Override
    public void onPlayStat(String playCount, String videoDuration) {
        // The play count is reported against the presenter's current video; videoDuration isn't
        // passed on.
        VideoItemModel video = presenter.getCurrentVideo();
        if (video != null) {
            presenter.reportVideoPlay(playCount, video.getId());
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onFlowTipsShown() {
    }

    @Override
    public void onPlayStateChanged() {
    }

    @Override
    public void onCenterTipChanged(int type) {
    }

    @Override
    public void onBackClicked(View view) {
    }

    @Override
    public void onCenterTipClicked() {
    }
}
