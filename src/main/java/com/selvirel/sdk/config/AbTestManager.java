/*
 * Turns the raw flag values of the newest cold-start answer into the switches and numbers the app
 * reads. AppApi calls update after a successful cold start, and every getter reads the current
 * config. The config object is replaced as a whole and never edited in place, so a getter that
 * reads it once sees either the old flags or the new ones. Most integer flags count as on only
 * when they equal exactly 1. A few methods read the same flag under different names.
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.ColdStartModel;

/**
 * The experiment flags of the last cold-start config; the AbTestConfig defaults until one arrives.
 */
public class AbTestManager {
    /**
     * Lazy singleton with double-checked locking; volatile keeps other threads from seeing a
     * half-built instance.
     */
    private static volatile AbTestManager instance;
    /**
     * Volatile, so a config set by update on one thread is visible to readers on other threads
     * without a lock.
     */
    private volatile AbTestConfig config = new AbTestConfig();

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    /** Takes the flags of a cold-start answer; an answer without them keeps the current ones. */
    public void update(ColdStartModel model) {
        // A null model or one without flags is ignored, so an answer missing the block keeps the
        // current flags instead of falling back to defaults.
        if (model != null && model.getAbTestConfig() != null) {
            config = model.getAbTestConfig();
        }
    }

    public AbTestConfig getConfig() {
        return config;
    }

    public int getBackUpCount() {
        return config.getDomainBackUpCount();
    }

    public int getImShowDistance() {
        return config.getImShowDistance();
    }

    public int getImSendWithoutLogin() {
        return config.getImSendMsgWithoutLogin();
    }

    public int getImKeyEnable() {
        return config.getIsImKeyDialog();
    }

    public boolean isLiveEnabled() {
        // The same as isQttLiveEnabled() or isYqLiveEnabled(). For example, a feed type of 2 turns
        // live on even when the YQ flag is 0.
        return config.getQttLiveFeedType() > 0 || config.getIsYqLive() == 1;
    }

    public boolean isQttLiveEnabled() {
        return config.getQttLiveFeedType() > 0;
    }

    public boolean isYqLiveEnabled() {
        return config.getIsYqLive() == 1;
    }

    public boolean isLiveTabEnabled() {
        // Reads getYqLiveFeed, a different flag from the one isYqLiveEnabled reads, so the tab can
        // be off while YQ live is on.
        return config.getYqLiveFeed() == 1;
    }

    public boolean isSocialLiveEnabled() {
        return config.isFollowLiveOnline();
    }

    public boolean isAnchorEnabled() {
        return config.getYqLiveOnline() == 1;
    }

    public boolean isImEnabled() {
        // The force-close value of 1 overrides isImOn; any other force-close value leaves the
        // decision to isImOn.
        return config.isImOn() && config.getIsForceImClose() != 1;
    }

    public boolean isPresupposeCommentEnabled() {
        // Like most flags here, only exactly 1 counts as on; 0, 2 or any other value is off.
        return config.getIsFakeCommentEnable() == 1;
    }

    public boolean isRedCommentStyle() {
        return config.getCommentStyle() == 1;
    }

    public int getMatchedNoticeMode() {
        return config.getChatMatchedRingTone();
    }

    public int getMatchedAutoChatSeconds() {
        return config.getChatMatchedCountDown();
    }

    public int getSocTypeTagMode() {
        return config.getChatMatchedTag();
    }

    public int getAuthorPageStyle() {
        return config.getIsSocialAuthorVideoList();
    }

    public boolean isVoiceCommentEnabled() {
        return config.isVoiceComment();
    }

    public boolean isSuggestReplyEnabled() {
        return config.getImSuggestReply() == 1;
    }

    public boolean isPlayActionEnabled() {
        return config.getVideoControlModel() == 1;
    }

    public boolean isHomeCenterEnabled() {
        return config.isHomeNavigationCenter();
    }

    public boolean isBottomTabIconAnimEnabled() {
        return config.getIsSocialBottomAnimOn() == 1;
    }

    public int getLockScreenConfig() {
        return config.getLockScreenFeed();
    }

    public int getImWithoutLogin() {
        // Returns the same value as getImSendWithoutLogin and getImSendMsgConfig.
        return config.getImSendMsgWithoutLogin();
    }

    public boolean isUgcEnabled() {
        return config.isSocialUgc();
    }

    public boolean isShowDistanceEnabled() {
        return config.getImShowDistance() == 1;
    }

    public boolean isShowAuthorDistance() {
        // Reads the same flag as isShowDistanceEnabled, so the two always agree.
        return config.getImShowDistance() == 1;
    }

    public boolean isScreenshotForbidden() {
        return config.isImMsgScreenshots();
    }

    public int getScreenShotMode() {
        return config.getScreenShot();
    }

    public boolean isPushSettingDotEnabled() {
        return config.getIsPushRedDotEnable() == 1;
    }

    public boolean isPushRedDotEnabled() {
        // Reads the same flag as isPushSettingDotEnabled, so the two always agree.
        return config.getIsPushRedDotEnable() == 1;
    }

    public boolean isProfileCompleteResetEnabled() {
        return config.getTipProfileCompleteLikeCountReset() == 1;
    }

    public boolean isOfflinePlayEnabled() {
        return config.getIsOfflineVideo() == 1;
    }

    public boolean isLockScreenDialogEnabled() {
        return config.getIsLockAlertOn() == 1;
    }

    public boolean isImNotifyEnabled() {
        return config.getIsImNotifyAlertEnable() == 1;
    }

    public boolean isImNotifyDialogEnabled() {
        return config.getIsImShowPushDialog() == 1;
    }

    public boolean isMatchTypeEnabled() {
        return config.getIsMatchType() == 1;
    }

    public boolean isImWarningTipDisabled() {
        return config.getIsImWarningTipDisabled() == 1;
    }

    public boolean isImKeyboardEnabled() {
        return config.getIsImKeyboardEnable() == 1;
    }

    public boolean isGuestChatEnabled() {
        return config.isGuestEnable();
    }

    public boolean isGifCoverEnabled() {
        return config.getIsGifImageOn() == 1;
    }

    public boolean isFastLoginEnabled() {
        return config.getIsQuickEnableInDefaultPage() == 1;
    }

    public boolean isEndAdEnabled() {
        return config.isNextLastAd();
    }

    /** Small videos may be preloaded on a mobile network. */
    public boolean isMobilePreloadEnabled() {
        return config.getIs4gPreload() == 1;
    }

    /** Mobile plays use the data-saving stream ("极速省流"). */
    public boolean isQuickFlowEnabled() {
        return config.getIs4gFake() == 1;
    }

    /** How a play on a mobile network is announced: 1 and 2 toast once, 3 says nothing, else the size. */
    public int getMobilePlayRemind() {
        return config.getPlay4gRemind();
    }

    public boolean isSocialAutoPlayEnabled() {
        return config.isSocialVideoAutoPlay();
    }

    /** The card click guide only makes sense while a card click opens the author's page. */
    public boolean isCardClickGuideDisabled() {
        // Exactly the negation of isCardClickJumpEnabled, so any value other than 1 disables the
        // guide.
        return config.getClickCardJumpAuthorHome() != 1;
    }

    public boolean isCardClickJumpEnabled() {
        return config.getClickCardJumpAuthorHome() == 1;
    }

    /** Card operations before the complete-your-profile tip; zero or less turns it off. */
    public int getAvatarGuideThreshold() {
        return config.getTipProfileCompleteLikeCount();
    }

    public boolean isAutoPlayEnabled() {
        return config.getAutoPlayV2() == 1;
    }

    public boolean isAppListEnabled() {
        return config.isGetAppList();
    }

    public boolean isAdolescentModelEnabled() {
        return config.getJuniorMode() == 1;
    }

    public int getAdolescentModelType() {
        return config.getJuniorModeCheckEveryday();
    }

    public int getPermissionPopupInterval() {
        return config.getDialogShowDelayInterval();
    }

    public int getHideLayoutConfig() {
        return config.getHideLayout();
    }

    public boolean isCloseReceiverEnabled() {
        return config.getIsCloseNotifyRestartApp() == 1;
    }

    public boolean isNotificationDialogEnabled() {
        return config.getIsFloatNotifyEnable() == 1;
    }

    public int getIconChangeMode() {
        // The old-icon switch forces -1. Otherwise the period is shifted down by one, so a period
        // of 3 gives mode 2, and a period of 0 also gives -1.
        return config.getIsUseOldAppIconConfig() == 1 ? -1 : config.getAppIconChangePeriod() - 1;
    }

    public boolean isPostCardCloseCheckEnabled() {
        // Returns false without reading any flag.
        return false;
    }

    /** Social entry guide on. */
    public boolean isSocialGuideEnabled() {
        return config.isSocialImgGuideNew();
    }

    /** The social guide stays until tapped (no 5 s hide). */
    public boolean isSocialGuideMandatory() {
        return config.isSocialImgGuideMandatory();
    }

    /** Live guides valid. */
    public boolean isLiveGuideValid() {
        return config.liveGuideValid();
    }

    /** Bottom live guide on. */
    public boolean isBottomLiveGuideOn() {
        return config.getIsLiveGuideBottom() == 1;
    }

    /** The bottom live guide stays until tapped. */
    public boolean isBottomLiveGuideMandatory() {
        // A value of 2 means mandatory, but isBottomLiveGuideOn checks for 1, so a mandatory guide
        // reports not on there.
        return config.getIsLiveGuideBottom() == 2;
    }

    /** Top live guide on. */
    public boolean isTopLiveGuideOn() {
        return config.getIsLiveGuideTop() == 1;
    }

    /** The top live guide stays until tapped. */
    public boolean isTopLiveGuideMandatory() {
        // The same split as the bottom guide: 1 means on, 2 means mandatory, and no single value
        // makes both methods true.
        return config.getIsLiveGuideTop() == 2;
    }

    public int getImSendMsgConfig() {
        return config.getImSendMsgWithoutLogin();
    }

    /** Social AB flag of the social tab (is_social_img_guide). */
    public boolean isSocialAbEnabled() {
        return config.isSocialImgGuide();
    }

    /** Burn-after-reading: the first limit shown on the cover (read_destroy). */
    public int getReadDestroyFirstLimit() {
        // Without a read_destroy block every read-destroy limit is 0.
        return config.getReadDestroyConfig() == null ? 0 : config.getReadDestroyConfig().getFirstLimit();
    }

    /** Burn-after-reading: keys spent to open a photo. */
    public int getReadDestroyImageLimit() {
        return config.getReadDestroyConfig() == null ? 0 : config.getReadDestroyConfig().getImgLimit();
    }

    /** Burn-after-reading: keys spent to open a video. */
    public int getReadDestroyVideoLimit() {
        return config.getReadDestroyConfig() == null ? 0 : config.getReadDestroyConfig().getVideoLimit();
    }
}
