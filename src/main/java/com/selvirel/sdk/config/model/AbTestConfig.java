/*
 * Holds A/B test switches read from a server JSON payload. Gson fills each field from the key in
 * its @SerializedName; a key missing from the payload keeps the field initializer, or 0 or null
 * where there is none. Most switches are int codes, returned either raw or as a boolean that
 * compares with 1, and a few accept 1 or 2. Some getters derive values: the related-video position
 * prefers the V2 field, comment style clamps unknown codes, the chat tab label falls back to fixed
 * text, and guest settings use fixed numbers when their nested object is absent. Setters overwrite
 * single switches without validation.
 */
package com.selvirel.sdk.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AB测试的配置信息
 */
public class AbTestConfig implements Serializable {

    /**
     * Named codes 0 to 3 for layout hiding. getHideLayout and setHideLayout pass the raw int
     * through without checking it against these codes, so an out-of-range value is stored and
     * returned as sent.
     */
    public static final int HIDE_LAYOUT_GAP_ONLY = 2;
    public static final int HIDE_LAYOUT_NO_HIDE = 0;
    public static final int HIDE_LAYOUT_TAB_AND_GAP = 3;
    public static final int HIDE_LAYOUT_TAB_ONLY = 1;
    /**
     * String keys for the hobby settings. The hobbyConfig field keeps the user_tips value as an
     * unparsed string, and getHobbyConfig returns it unchanged.
     */
    public static final String HOBBY_PERFER = "perfer";
    public static final String HOBBY_SEX = "sex";
    /**
     * Display-mode codes that share one value range with TEXT_ONLY below: ICON_ONLY is 0,
     * TEXT_ONLY is 1 and ICON_AND_TEXT is 2.
     */
    public static final int ICON_AND_TEXT = 2;
    public static final int ICON_ONLY = 0;
    /**
     * Matches the code 1 that the smallVideoRedDot field comment lists for the plain tab red dot.
     * getSmallVideoRedDot returns the raw code rather than a boolean.
     */
    public static final int SMALL_VIDEO_RED_DOT_1 = 1;
    public static final int TEXT_ONLY = 1;

    //========== 配置变量 =========

    @SerializedName("is_gif_image_on")
    private int isGifImageOn;

    /**
     * Has no initializer, so the value is 0 when the payload lacks is_tracker_use_cache.
     * getIsTrackerUseCache returns it unchanged.
     */
    @SerializedName("is_tracker_use_cache")
    private int isTrackerUseCache;

    // 仅微信可见
    @SerializedName("feed_only_wechat")
    private int feedOnlyWechat = 1;

    //feed流是否连播，0-关，1-开
    @SerializedName("continue_play")
    private int continuePlay;

    //feed流反复刷新填充的刷新次数，0-关，1-开
    @SerializedName("feed_refresh_cache")
    private int feedRefreshCache;

    // 小视频红点类型，0-默认关，1-小视频tab红点，2-小视频tab文字红点
    @SerializedName("small_video_red_dot")
    private int smallVideoRedDot;

    // 直播引导是否有效
    @SerializedName("live_guide")
    private int liveGuideValid;

    // 是否首次进入本地缓存cpc广告
    @SerializedName("ad_preload_cpc_once")
    private int adPreloadCpcOnce;

    // 直播tab红点时间间隔
    @SerializedName("live_red_dot_time_interval")
    private int liveRedDotTimeInterval;

    // 是否开启锁屏feed流，0-关，1-开
    @SerializedName("lock_screen_feed")
    private int lockScreenFeed = 0;

    // 锁屏时间配置
    @SerializedName("lock_screen_time")
    private LockScreenConfig lockScreenConfig;

    // 评论二次回复样式，0-分割线样式(老样式)，1-条目背景样式，2-头像列表左对齐
    @SerializedName("feed_comment_style")
    private int feedCommentStyle;

    //相关推荐1.0的插入位置
    @SerializedName("insert_related_video")
    private int insertRelatedVideo = -1;

    //相关推荐2.0的插入位置
    @SerializedName("insert_related_video_v2")
    private int insertRelatedVideoV2 = -1;

    /**
     * Defaults to -1, the sentinel that isDetailInsertUsable reads as off. Any value of 0 or more
     * turns the detail-page insert on, and getDetailFeedInsert returns that value as the position.
     */
    @SerializedName("detail_feed_insert")
    private int detailFeedInsert = -1;

    //详情页自动播放，0:关闭；1:播放动结束播放下一个；2:播放动结束播放同栏目；3:顺序播放
    @SerializedName("auto_play_v2")
    int autoPlayV2 = 0;

    /**
     * autoPlayV2, detailAutoPlayV2, socialVideoAutoPlay and autoPlayAfterLock are package-private
     * rather than private. Classes in com.selvirel.sdk.config.model can therefore assign them
     * directly without going through the setters.
     */
    @SerializedName("detail_auto_play_v2")
    int detailAutoPlayV2 = 0;

    /**
     * Defaults to 1, so social video autoplay is on when the key is missing. isSocialVideoAutoPlay
     * counts only exactly 1 as on, so 2 or -1 from the server both read as off.
     */
    @SerializedName("social_auto_play")
    int socialVideoAutoPlay = 1;

    //自动刷新的间隔时长，0为关闭
    @SerializedName("auto_refresh")
    private int autoRefresh;

    //锁屏自动播放，0-关，1-开
    @SerializedName("auto_play_after_lock")
    int autoPlayAfterLock = 0;

    //首页滑动自动播，0-关，1-开
    @SerializedName("auto_scroll_play")
    private int autoScrollPlay = 0;

    // 详情页小视频自动播放
    @SerializedName("small_auto_play")
    private int smallAutoPlay = 0;

    // 详情页小视频自动播放间隔的多少个视频
    @SerializedName("small_auto_play_limit")
    private int smallAutoPlayLimit = 1;

    // 隐藏的定制场景
    @SerializedName("hide_layout")
    private int hideLayout = 0;

    // 语音播报功能， 0-关，1-开
    @SerializedName("is_speech_v2")
    private int isSpeechV2 = 0;

    // 定制不可跳过的分享页，0-关，1-开
    @SerializedName("is_continue_skip_share")
    private int isContinueSkipShare = 1;

    // app维护模式，比如新版本紧急升级  0-不开启，1-开启，2-开启并可以关闭消息
    @SerializedName("app_maintenance_mode")
    private int appMaintenanceMode = 0;

    // qapp维护模式 比如qapp新版本升级 0-不开启，1-开启
    @SerializedName("qapp_maintenance_mode")
    private int qappMaintenanceMode = 0;

    // 诱导开启的推送权限
    @SerializedName("continue_permissions")
    private String continuePermissions = "";

    //是否开启锁屏弹提示，-1-不处理,0-关,1-开
    @SerializedName("is_lock_alert_on")
    private int isLockAlertOn = -1;

    //首页红点
    @SerializedName("home_red_dot")
    private int homeRedDot = 0;

    /**
     * isHomeRedDotV2ForDay treats both 1 and 2 as on. getHomeRedForDay exposes the raw code so the
     * two enabled variants can be told apart.
     */
    @SerializedName("home_red_day")
    private int homeRedForDay = 0;

    /**
     * Follows the same rule as the per-day field. Codes 1 and 2 enable the refresh red dot in
     * isHomeRedDotV2ForRefresh, and the default 0 leaves it off.
     */
    @SerializedName("home_red_fresh")
    private int homeRedForRefresh = 0;

    // 自动刷新类型
    @SerializedName("auto_refresh_type")
    private int autoRefreshType = 0;
    // 自动刷新广告处理，0-去除广告，1-保留广告
    @SerializedName("auto_refresh_ad")
    private int autoRefreshAd = 0;

    /**
     * Has no initializer, so the value is 0 when the key is absent. getIsCloseNotifyRestartApp
     * returns it raw.
     */
    @SerializedName("is_close_notify_restart_app")
    private int isCloseNotifyRestartApp;

    // 首页刷新时，悬浮窗口是否浮现 0-关闭 1-开启
    @SerializedName("is_show_float_with_refresh")
    private int isShowFloatWithRefresh = 0;

    // app图标Icon变化，返回0，1，2，3表示正常的图标和节日图标
    @SerializedName("app_icon")
    private String appIcon = "0";

    // 站内增量是否开启
    @SerializedName("is_inside_increment_on")
    private int isInsideIncrementOn = 0;

    // 是否开启悬浮通知
    @SerializedName("is_float_notify_enable")
    private int isFloatNotifyEnable = 0;

    // 4g下是否预加载，0-不加载，1-加载
    @SerializedName("is_4g_preload")
    private int is4gPreload = 1;

    /**
     * Defaults to 1, like is4gPreload, so both read as on until the server sends another value.
     */
    @SerializedName("is_4g_fake")
    private int is4gFake = 1;

    // 4g播放的提醒时间间隔,单位h
    @SerializedName("play_4g_remind")
    private int play4gRemind = 0;

    //小视频弹幕，0-关，1-开
    @SerializedName("small_video_danmaku_v2")
    private int smallVideoDanmakuV2 = 0;

    //小视频弹幕引导，0-关，1-开
    @SerializedName("small_video_danmaku_guide")
    private int smallVideoDanmakuGuide = 0;

    // 是否开启假评论
    @SerializedName("is_fake_comment_enable")
    private int isFakeCommentEnable = 0;

    // 视频详情页缓存数据个数
    @SerializedName("video_detail_cache_size")
    private int videoDetailCacheSize = 0;

    // 使用旧的应用内图标配置，0-关闭，1-开启
    @SerializedName("is_use_old_app_icon_config")
    private int isUseOldAppIconConfig = 0;

    // app图标切换周期
    @SerializedName("app_icon_change_period")
    private int appIconChangePeriod = 1;

    // 是否开启推送红点,0-关(默认)，1-开
    @SerializedName("is_push_red_dot_enable")
    private int isPushRedDotEnable = 0;

    // 是否真正关闭推送,0-关(默认)，1-开
    @SerializedName("is_really_close_push")
    private int isReallyClosePush = 0;

    // 是否开启分类标签,0-关，1-开
    @SerializedName("is_category_label_on")
    private int isCategoryLabelOn = 0;

    // 是否开启离线列表的文件扫描,0-关，1-开
    @SerializedName("is_offline_video_scanner")
    private int isOfflineVideoScanner = 0;

    // app图标切换次数限制
    @SerializedName("app_icon_change_limit")
    private int appIconChangeLimit = 1;

    // 是否开启青少年模式
    @SerializedName("junior_mode")
    private int juniorMode = 0;

    // 青少年模式是否每天检查一次
    @SerializedName("junior_mode_check_everyday")
    private int juniorModeCheckEveryday = 0;

    // 是否开启锁屏滑出首页的动画,0-关，1-开
    @SerializedName("is_lock_screen_anim_on")
    private int isLockScreenAnimOn = 1;

    // 是否开启锁屏滑出首页负反馈提示,0-关，1-开
    @SerializedName("is_show_lock_screen_tip")
    private int isShowLockScreenTip = 1;

    // 是否开启首页预加载逻辑,0-关，1-开
    @SerializedName("is_video_feed_preload")
    private int isVideoFeedPreload = 0;

    // 截屏引导
    @SerializedName("screen_shot")
    private int screenShot = 0;

    // 是否开启视频上传，值为1时开启
    @SerializedName("upload_video")
    private int uploadVideo = 0;

    /**
     * Starts at 0 and has no setter. getCpc4gDownload returns whatever the payload carried.
     */
    @SerializedName("cpc_4g_download")
    private int cpc4gDownload = 0;

    // 弹窗延迟展示的时间间隔
    @SerializedName("dialog_show_delay_interval")
    private int dialogShowDelayInterval = 0;

    // 是否展示离线视频列表
    @SerializedName("is_offline_video")
    private int isOfflineVideo = 0;

    // 添加标签时的样式，带封面 1，不带 0
    @SerializedName("add_tab_carefully_video")
    private int addTabCarefullyVideo = 0;

    // 离线视频列表页面布局样式，列表 0，网格 1
    @SerializedName("is_detail_type")
    private int isDetailType = 0;

    /**
     * 音乐类型，0--老版本的音乐列表，1--新版本的音乐列表
     **/
    @SerializedName("music_type")
    private int musicType = 0;

    // 4g下连播自动播放下一个，0--不开启，1--开启
    @SerializedName("auto_continue_play_4g")
    private int autoContinuePlay4g = 0;

    // 离线上传视频，4g风险提示
    @SerializedName("offline_upload_4g_remind")
    private int offlineUpload4gRemind = 1;

    //动态插入数据的配置
    @SerializedName("hot_insert")
    private HotInsertConfig hotInsert;

    /**
     * 上报设备信息变化，0--不上传，1--上传
     */
    @SerializedName("report_change_device_info")
    private int reportChangeDeviceInfo = 1;

    // 刷新时是否显示刷新出的资讯个数或者最新资讯
    @SerializedName("is_refresh_tip_enable")
    private int isRefreshTipEnable = 0;

    // 是否启用新的toast
    @SerializedName("is_new_toast_enable")
    private int isNewToastEnable = 0;

    // 进入首页后是否去除消息的Badger效果
    @SerializedName("is_dismiss_badge_after_home")
    private int isDismissBadgeAfterHome = 0;

    // 兴趣偏好配置
    @SerializedName("user_tips")
    private String hobbyConfig;

    // 是否开启视频申诉
    @SerializedName("is_video_appeal")
    private int isVideoAppeal = 0;

    // hook远程服务异常类型
    @SerializedName("hook_remote_exception_type")
    private int hookRemoteExceptionType = 0;

    // 是否开启im密钥检查弹窗, 0-关闭，1-开启
    @SerializedName("is_im_key_dialog")
    private int isImKeyDialog = 0;

    // 是否开启im功能
    @SerializedName("is_im_on")
    private int isImOn = 1;

    // 强制关闭im功能
    @SerializedName("is_force_im_close")
    private int isForceImClose = 0;

    // 是否开启社交底部动画效果
    @SerializedName("is_social_bottom_anim_on")
    private int isSocialBottomAnimOn = 0;

    // 是否开启社交图文引导页
    @SerializedName("is_social_img_guide")
    private int isSocialImgGuide = 0;

    // 是否开启新社交图文引导页
    @SerializedName("is_social_img_guide_new")
    private int isSocialImgGuideNew = 0;

    // 默认为0，可选1. 选1随便点击聊天页面能进直播间
    @SerializedName("is_live_guide_top")
    private int isLiveGuideTop = 0;

    // 默认为0，可选1. 选1随便点击聊天页面能进直播间
    @SerializedName("is_live_guide_bottom")
    private int isLiveGuideBottom = 0;

    // im通知静默状态
    @SerializedName("im_notify_slience_status")
    private int imNotifySlienceStatus = 3;

    // 是否在在线的情况下仍然尝试弹推送
    @SerializedName("is_im_notify_all_push")
    private int isImNotifyAllPush = 1;

    // im自动回复
    @SerializedName("is_im_auto_reply")
    private int isImAutoReply = 3;

    // 发送第一条消息是否弹窗
    @SerializedName("is_im_show_push_dialog")
    private int isImShowPushDialog = 1;

    // 图文社交作者主页是否显示作者的其它视频列表
    @SerializedName("is_author_video_list")
    private int isSocialAuthorVideoList = 0;

    // 社交UGC发布
    @SerializedName("is_social_ugc")
    private int isSocialUgc = 0;

    // 图文语音评论
    @SerializedName("is_voice_comment")
    private int isVoiceComment = 0;

    // 聊天截屏
    @SerializedName("is_im_msg_screenshots")
    private int isImMsgScreenshots = 0;

    // 未登录时是否可以发送聊天消息
    @SerializedName("im_send_msg_without_login")
    private int imSendMsgWithoutLogin = 0;

    // 聊天是否显示距离
    @SerializedName("im_show_distance")
    private int imShowDistance = 0;

    // 签到v2配置
    @SerializedName("checkin_v2")
    private CheckinV2 checkinV2;

    // 社交阅后即焚
    @SerializedName("read_destroy")
    private SocialReadDestroyConfig readDestroyConfig;

    // 聊天tab文案
    @SerializedName("im_tab_text")
    private String imTabText;

    // 是否显示im切换弹窗
    @SerializedName("is_show_im_change_dialog")
    private int isShowImChangeDialog = 0;

    // 是否执行qapp保活任务
    @SerializedName("is_do_qapp_keep_alive_work")
    private int isDoQappKeppAliveWork = 0;

    // 多层级自动播放tab
    @SerializedName("multiple_play")
    private MultiplePlay multiplePlay;

    // 签到加日历提示
    @SerializedName("is_checkin_write_calendar")
    private int isCheckinWriteCalendar = 0;

    // 视频播放控制模式
    @SerializedName("video_control_model")
    private int videoControlModel = 0;


    // 关注相关的通知配置
    @SerializedName("notify_watch")
    private OperationNotifyConfig notifyWatchConfig;

    // 诱导打开推送权限控制和弹窗的控制
    @SerializedName("notify_open")
    private OperationNotifyConfig notifyOpenConfig;

    // 播放相关的通知配置
    @SerializedName("notify_vv")
    private OperationNotifyConfig notifyVvConfig;

    /**
     * 是否开启精彩点
     */
    @SerializedName("is_splendid_point_enable")
    private int isSplendidPointEnable = 0;

    // 0-不展示，>0时为滑动动画的展示时间
    @SerializedName("slide_guide_time")
    private int slideGuideTime = 0;

    // 0-不展示，>0时为双击引导的展示时间
    @SerializedName("doubel_click_guide_time")
    private int doubleClickGuideTime = 0;

    // 首页最后一个视频播放完，是否继续拉取信息流逻辑，0-关，1-开
    @SerializedName("is_feed_next_last_play")
    private int isFeedNextLastPlay = 0;

    // 首页feed流最后一个视频播放完拉取数据成功之后，是否展示广告，0-关，1-开
    @SerializedName("is_next_last_ad")
    private int isNextLastAd = 0;

    // 是否开启一起看直播
    @SerializedName("is_yq_live")
    private int isYqLive = 1;

    // 一起看直播在首页feed流出现的位置
    @SerializedName("yq_live_feed")
    private int yqLiveFeed = 3;

    // 是否开启im通知弹窗
    @SerializedName("is_im_notify_alert_enable")
    private int isImNotifyAlertEnable = 0;

    // 控制锁屏条幅是否显示广告 0：不显示 1：显示
    @SerializedName("is_lock_screen_stripe_ad")
    private int isLockScreenStripeAd = 0;

    // 直播在feed流中的展示类型
    @SerializedName("qtt_live_feed_type")
    private int qttLiveFeedType = 0;

    /**
     * Only exactly 1 makes isFullscreenNewStyle true. The default 0 and any other code read as
     * off.
     */
    @SerializedName("is_fullscreen_new_style")
    private int isFullscreenNewStyle = 0;

    // 是否开启一起看直播小视频详情页推荐
    @SerializedName("is_yq_live_small_detail")
    private int isYqLiveSmallDetail = 0;

    // 视频feed不感兴趣的配置
    @SerializedName("video_feed_dislike")
    private int videoFeedDislike = 0;

    // 音量太小dialog
    @SerializedName("tip_volume_too_small")
    private int tipVolumeTooSmall = 0;

    // 是否显示在线人数
    @SerializedName("yq_live_online")
    private int yqLiveOnline = 0;

    // 关注的直播是否显示在线人数
    @SerializedName("follow_live_online")
    private int followLiveOnline = 1;

    // im 推荐回复
    @SerializedName("im_suggest_reply")
    private int imSuggestReply = 0;

    // 首次点赞引导
    @SerializedName("show_first_like_guide")
    private int showFirstGuide = 1;

    // im入口自定义头像开关
    @SerializedName("is_show_custom_avatar_in_tab")
    private int isShowCustomAvatarInTab = 0;

    // 匹配后对话展示倒计时
    @SerializedName("chat_matched_count_down")
    private int chatMatchedCountDown = 3;

    // 消息开始匹配时的铃声
    @SerializedName("chat_matched_ring_tone")
    private int chatMatchedRingTone = 3;

    // 消息匹配时是否展示对方的标签
    @SerializedName("chat_matched_tag")
    private int chatMatchedTag = 0;

    // 是否开启软件列表上传
    @SerializedName("is_get_list")
    private int isGetAppList = 0;

    // 域名备份池中的域名的个数，默认为3个
    @SerializedName("domain_back_up_count")
    private int domainBackUpCount = 3;

    // 底部导航切换样式，0-默认，1-中间按钮样式
    @SerializedName("bottom_navigation_type")
    private int bottomNavigationType = 0;

    // 提示完善资料的操作次数
    @SerializedName("tip_profile_complete_op_count")
    private int tipProfileCompleteLikeCount = 0;

    // 提示完善资料的操作次数重置
    @SerializedName("tip_profile_complete_op_count_reset")
    private int tipProfileCompleteLikeCountReset = 0;

    // 点击卡片跳转到作者二级页
    @SerializedName("click_card_jump_author_home")
    private int clickCardJumpAuthorHome = 0;

    // 游客模式配置
    @SerializedName("guest_config")
    private GuestConfig guestConfig;

    // 默认页面是否开启快捷操作
    @SerializedName("is_quick_enable_in_default_page")
    private int isQuickEnableInDefaultPage = 1;


    // 是否开启聊天发送语音功能
    @SerializedName("is_chat_sent_voice")
    private int isChatSentVoice = 0;

    /**
     * Returns the raw code. The field has no initializer, so a payload without is_gif_image_on
     * yields 0.
     */
    public int getIsGifImageOn() {
        return isGifImageOn;
    }

    public int getIsTrackerUseCache() {
        return isTrackerUseCache;
    }

    public int getHideLayout() {
        return hideLayout;
    }

    /**
     * Stores the code without a range check, so values outside the HIDE_LAYOUT_* codes are kept as
     * given.
     */
    public void setHideLayout(int hideLayout){
        this.hideLayout=hideLayout;
    }
    //过滤只展示微信可见的fragment的标志，0-关，1-开
    public int getFeedOnlyWechat() {
        return feedOnlyWechat;
    }
    public void setFeedOnlyWechat(int value) {
        feedOnlyWechat = value;
    }
    /**
     * True only for exactly 1. Because the field defaults to 1, this returns true when the payload
     * omits feed_only_wechat, while 0 or 2 from the server turns it off.
     */
    public boolean isFeedOnlyWechat() {
        return feedOnlyWechat == 1;
    }


    /**
     * 0 不开启，1 开启
     **/
    public int getContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(int value) {
        continuePlay = value;
    }

    /**
     * Compares the raw continuePlay code with 1. The field has no initializer and starts at 0, so
     * feed continuous play stays off unless the server enables it.
     */
    public boolean isFeedContinuePlay() {
        return continuePlay == 1;
    }
    //feed流反复刷新填充的刷新次数，0-关，1-开
    public int getFeedRefreshCache() {
        return feedRefreshCache;
    }
    public void setFeedRefreshCache(int value) {
        feedRefreshCache = value;
    }
    /**
     * 小视频tab红点功能，0-默认关，1-小视频tab红点，2-小视频tab文字红点
     **/
    public int getSmallVideoRedDot() {
        return smallVideoRedDot;
    }

    /**
     * 直播引导是否有效
     **/
    public boolean liveGuideValid() {
        // liveGuideValid has no initializer, so the guide counts as valid only when the server
        // sends exactly 1.
        return liveGuideValid == 1;
    }

    /**
     * 是否首次进入本地缓存cpc广告
     **/
    public boolean adPreloadCpcOnce() {
        // False by default because the field starts at 0. Only a payload value of exactly 1
        // enables the first-entry cpc preload.
        return adPreloadCpcOnce == 1;
    }

    /**
     * 直播tab红点时间间隔
     **/
    public int getLiveRedDotTimeInterval() {
        return liveRedDotTimeInterval;
    }

    /**
     * 是否开启锁屏feed流，0-关，1-开
     **/
    public int getLockScreenFeed() {
        return lockScreenFeed;
    }

    /**
     * Overwrites the deserialized lock screen feed code without validation.
     */
    public void setLockScreenFeed(int value) {
        this.lockScreenFeed = value;
    }

    /**
     * 评论二次回复样式，0-分割线样式，1-条目背景样式，2-头像列表左对齐
     **/
    public int getCommentStyle() {
        // Clamps the stored style to a known code. 1 and 2 pass through, and every other value,
        // such as 5 or -1, becomes the divider style 0, so callers only ever receive 0, 1 or 2.
        switch (feedCommentStyle) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 获取相关推荐的插入位置
     **/
    public int getInsertRelatedVideo() {
        // Uses the V2 position whenever it is 0 or greater, and otherwise falls back to the 1.0
        // position. Example: V2 = -1 with 1.0 = 4 gives 4; V2 = 0 with 1.0 = 4 gives 0. When both
        // are -1 the result is -1, which isInsertUsable reports as off.
        return insertRelatedVideoV2 >= 0 ? insertRelatedVideoV2 : insertRelatedVideo;
    }

    /**
     * 是否开启插入相关推荐到列表中
     **/
    public boolean isInsertUsable() {
        // Both fields default to -1, so insertion is on only when the server sends 0 or more for
        // either of them. Position 0 counts as enabled.
        return insertRelatedVideoV2 >= 0 || insertRelatedVideo >= 0;
    }

    public boolean isDetailInsertUsable() {
        // True when detailFeedInsert is 0 or more. With the default -1 it is false.
        return detailFeedInsert >= 0 || detailFeedInsert >= 0;
    }

    public int getDetailFeedInsert() {
        // Yields detailFeedInsert itself, including the -1 sentinel when the feature is off, so
        // check isDetailInsertUsable before using the result as a position.
        return detailFeedInsert >= 0 ? detailFeedInsert : detailFeedInsert;
    }

    /**
     * 是否开启2.0的相关推荐
     **/
    public boolean isInsertV2Type() {
        // Tells which field getInsertRelatedVideo picked: true exactly when the V2 value won,
        // including when V2 is 0.
        return insertRelatedVideoV2 >= 0;
    }

    /**
     * Returns the raw detail autoplay mode. Values outside the codes listed on the field are
     * passed through unchanged.
     */
    public int getAutoPlayV2() {
        return autoPlayV2;
    }

    public void setAutoPlayV2(int autoPlayV2) {
        this.autoPlayV2 = autoPlayV2;
    }

    public int getDetailAutoPlayV2() {
        return detailAutoPlayV2;
    }

    public boolean isSocialVideoAutoPlay() {
        return socialVideoAutoPlay == 1;
    }

    public void setDetailAutoPlayV2(int detailAutoPlayV2) {
        this.detailAutoPlayV2 = detailAutoPlayV2;
    }

    public int getSmallAutoPlay() {
        return smallAutoPlay;
    }

    public void setSmallAutoPlay(int smallAutoPlay) {
        this.smallAutoPlay = smallAutoPlay;
    }

    /**
     * Returns the user_tips string without parsing. It is null when the key was absent, because
     * the field has no initializer.
     */
    public String getHobbyConfig() {
        return hobbyConfig;
    }

    public int getIsSpeechV2() {
        return isSpeechV2;
    }

    /**
     * May be null when the payload has no lock_screen_time object, because no default instance is
     * created.
     */
    public LockScreenConfig getLockScreenConfig() {
        return lockScreenConfig;
    }

    /**
     * The field defaults to 1, so the non-skippable share page is on unless the server sends
     * another value.
     */
    public boolean isContinueSkipShare() {
        return isContinueSkipShare == 1;
    }

    /**
     * Defaults to 1 when absent. The value is returned without any check for zero or negative
     * numbers.
     */
    public int getSmallAutoPlayLimit() {
        return smallAutoPlayLimit;
    }

    /**
     * Returns the raw maintenance code with no mapping, so 2, the mode with a dismissible message,
     * must be handled separately from 1.
     */
    public int getAppMaintenanceMode() {
        return appMaintenanceMode;
    }

    /**
     * The field starts as an empty string, but the setter below accepts null too, so callers
     * cannot rely on a non-null result.
     */
    public String getContinuePermissions() {
        return continuePermissions;
    }

    public void setContinuePermissions(String continuePermissions) {
        this.continuePermissions = continuePermissions;
    }

    /**
     * Three-state code: -1 leaves the setting untouched, 0 is off and 1 is on. The default -1 is
     * returned as is, so the negative case has to be handled.
     */
    public int getIsLockAlertOn() {
        return isLockAlertOn;
    }

    /**
     * True only for exactly 1. The default 0 leaves the home red dot off.
     */
    public boolean isHomeRedDot() {
        return homeRedDot == 1;
    }

    public boolean isHomeRedDotV2ForDay() {
        return homeRedForDay == 1 || homeRedForDay == 2;
    }

    public boolean isHomeRedDotV2ForRefresh() {
        return homeRedForRefresh == 1 || homeRedForRefresh == 2;
    }

    public int getHomeRedForDay() {
        return homeRedForDay;
    }

    public int getHomeRedForRefresh() {
        return homeRedForRefresh;
    }

    /**
     * 获取自动刷新的间隔时长
     */
    public int getAutoRefreshTimeInterval() {
        // Returns the interval raw. A value of 0 means auto refresh is off; see isAutoRefresh.
        return autoRefresh;
    }

    /**
     * 是否开启自动刷新
     */
    public boolean isAutoRefresh() {
        // Any positive interval enables auto refresh. Both 0 and negative values read as off.
        return autoRefresh > 0;
    }

    /**
     * 是否打开锁屏视频自动播放
     */
    public int getAutoPlayAfterLock() {
        // Returns an int code, not a boolean: 1 is on and the default 0 is off.
        return autoPlayAfterLock;
    }

    /**
     * 滚动自动播放
     */
    public int getAutoScrollPlay() {
        return autoScrollPlay;
    }

    public int getIsCloseNotifyRestartApp() {
        return isCloseNotifyRestartApp;
    }

    public int getIsShowFloatWithRefresh() {
        return isShowFloatWithRefresh;
    }

    public void setIsShowFloatWithRefresh(int isShowFloatWithRefresh) {
        this.isShowFloatWithRefresh = isShowFloatWithRefresh;
    }

    /**
     * A string code that defaults to "0". It is returned without parsing or validation.
     */
    public String getAppIcon() {
        return appIcon;
    }

    public int getIsInsideIncrementOn() {
        return isInsideIncrementOn;
    }

    public void setIsInsideIncrementOn(int isInsideIncrementOn) {
        this.isInsideIncrementOn = isInsideIncrementOn;
    }

    public int getIsFloatNotifyEnable() {
        return isFloatNotifyEnable;
    }

    public int getIs4gPreload() {
        return is4gPreload;
    }

    public int getIs4gFake() {
        return is4gFake;
    }

    public int getPlay4gRemind() {
        return play4gRemind;
    }

    /**
     * Only exactly 1 turns on small video danmaku. The default 0 and any other code read as off.
     */
    public boolean isSmallVideoDanmakuOpen() {
        return smallVideoDanmakuV2 == 1;
    }

    public boolean isSmallVideoDanmakuGuideOpen() {
        return smallVideoDanmakuGuide == 1;
    }

    public int getIsFakeCommentEnable() {
        return isFakeCommentEnable;
    }

    public int getVideoDetailCacheSize() {
        return videoDetailCacheSize;
    }

    public int getIsUseOldAppIconConfig() {
        return isUseOldAppIconConfig;
    }

    public int getAppIconChangePeriod() {
        return appIconChangePeriod;
    }

    public int getIsPushRedDotEnable() {
        return isPushRedDotEnable;
    }

    public int getIsReallyClosePush() {
        return isReallyClosePush;
    }

    public int getIsCategoryLabelOn() {
        return isCategoryLabelOn;
    }

    public int getIsOfflineVideoScanner() {
        return isOfflineVideoScanner;
    }

    public void setIsOfflineVideoScanner(int isOfflineVideoScanner) {
        this.isOfflineVideoScanner = isOfflineVideoScanner;
    }

    public int getAppIconChangeLimit() {
        return appIconChangeLimit;
    }

    public int getJuniorMode() {
        return juniorMode;
    }

    public int getIsLockScreenAnimOn() {
        return isLockScreenAnimOn;
    }

    /**
     * True for type 0, which is also the default, so a payload without auto_refresh_type selects
     * this branch.
     */
    public boolean isAutoRefreshNewUser() {
        return autoRefreshType == 0;
    }

    /**
     * The meaning is inverted. Code 0 removes ads on auto refresh and returns true; code 1 keeps
     * them and returns false. The default 0 gives true.
     */
    public boolean isAutoRefreshRemoveAd() {
        return autoRefreshAd == 0;
    }

    public int getIsVideoFeedPreload() {
        return isVideoFeedPreload;
    }

    public void setIsVideoFeedPreload(int isVideoFeedPreload) {
        this.isVideoFeedPreload = isVideoFeedPreload;
    }

    public int getScreenShot() {
        return screenShot;
    }

    /**
     * True only when upload_video is exactly 1. The default 0 keeps video upload off.
     */
    public boolean isUploadVideo() {
        return uploadVideo == 1;
    }

    public int getIsShowLockScreenTip() {
        return isShowLockScreenTip;
    }


    public int getCpc4gDownload() {
        return cpc4gDownload;
    }

    public int getDialogShowDelayInterval() {
        return dialogShowDelayInterval;
    }

    public int getIsOfflineVideo() {
        return isOfflineVideo;
    }

    public int getIsDetailType() {
        return isDetailType;
    }

    public void setIsOfflineVideo(int isOfflineVideo) {
        this.isOfflineVideo = isOfflineVideo;
    }

    public int getJuniorModeCheckEveryday() {
        return juniorModeCheckEveryday;
    }

    public void setJuniorModeCheckEveryday(int juniorModeCheckEveryday) {
        this.juniorModeCheckEveryday = juniorModeCheckEveryday;
    }

    public int getAddTabCarefullyVideo() {
        return addTabCarefullyVideo;
    }

    public void setAddTabCarefullyVideo(int addTabCarefullyVideo) {
        this.addTabCarefullyVideo = addTabCarefullyVideo;
    }

    public int getMusicType() {
        return musicType;
    }

    public boolean isAutoContinuePlay4g() {
        return autoContinuePlay4g == 1;
    }

    /**
     * 离线上传视频，4g风险提示
     */
    public boolean isOfflineUpload4gRemind() {
        // The field defaults to 1, so the 4g risk reminder for offline upload is on when the key
        // is absent.
        return offlineUpload4gRemind == 1;
    }

    /**
     * 动态插入数据的配置
     */
    public HotInsertConfig getHotInsert() {
        // May be null when the payload has no hot_insert object.
        return hotInsert;
    }

    /**
     * Defaults to 1, so reporting device info changes is on unless the server sends 0 or a setter
     * overrides it.
     */
    public int getReportChangeDeviceInfo() {
        return reportChangeDeviceInfo;
    }

    public void setReportChangeDeviceInfo(int reportChangeDeviceInfo) {
        this.reportChangeDeviceInfo = reportChangeDeviceInfo;
    }


    public int getQappMaintenanceMode() {
        return this.qappMaintenanceMode;
    }

    public int getIsRefreshTipEnable() {
        return isRefreshTipEnable;
    }

    public int getIsNewToastEnable() {
        return isNewToastEnable;
    }

    public int getIsDismissBadgeAfterHome() {
        return isDismissBadgeAfterHome;
    }

    public int getIsVideoAppeal() {
        return isVideoAppeal;
    }

    public void setIsVideoAppeal(int isVideoAppeal) {
        this.isVideoAppeal = isVideoAppeal;
    }

    public int getHookRemoteExceptionType() {
        return hookRemoteExceptionType;
    }

    public int getIsImKeyDialog() {
        return isImKeyDialog;
    }

    public void setIsImKeyDialog(int isImKeyDialog) {
        this.isImKeyDialog = isImKeyDialog;
    }

    /**
     * isImOn defaults to 1, so IM reads as on when the key is absent, and setIsImOn can override
     * it. The separate isForceImClose field does not enter this result.
     */
    public boolean isImOn() {
        return isImOn == 1;
    }

    public void setIsImOn(int isImOn) {
        this.isImOn = isImOn;
    }

    public int getIsSocialBottomAnimOn() {
        return isSocialBottomAnimOn;
    }

    public boolean isSocialImgGuide() {
        return isSocialImgGuide == 1;
    }

    public boolean isSocialImgGuideNew() {
        // Both 1 and 2 enable the new guide. Code 2 also makes isSocialImgGuideMandatory true, so
        // a value of 2 returns true from both methods.
        return isSocialImgGuideNew == 1 || isSocialImgGuideNew == 2;
    }

    public boolean isSocialImgGuideMandatory() {
        return isSocialImgGuideNew == 2;
    }

    /**
     * Defaults to 3 and is returned raw. No mapping from the int code is applied here.
     */
    public int getImNotifySlienceStatus() {
        return imNotifySlienceStatus;
    }

    public int getIsImNotifyAllPush() {
        return isImNotifyAllPush;
    }

    public void setIsImNotifyAllPush(int isImNotifyAllPush) {
        this.isImNotifyAllPush = isImNotifyAllPush;
    }

    /**
     * Defaults to 3 rather than 0, so auto reply carries a non-zero code when the key is absent.
     */
    public int getIsImAutoReply() {
        return isImAutoReply;
    }

    public void setIsImAutoReply(int isImAutoReply) {
        this.isImAutoReply = isImAutoReply;
    }

    public int getIsImShowPushDialog() {
        return isImShowPushDialog;
    }

    public void setIsImShowPushDialog(int isImShowPushDialog) {
        this.isImShowPushDialog = isImShowPushDialog;
    }

    public int getIsForceImClose() {
        return isForceImClose;
    }

    public void setIsForceImClose(int isForceImClose) {
        this.isForceImClose = isForceImClose;
    }

    public SocialReadDestroyConfig getReadDestroyConfig() {
        return readDestroyConfig;
    }

    /**
     * Each of the three notify config getters may return null when its object is missing from the
     * payload.
     */
    public OperationNotifyConfig getNotifyVvConfig() {
        return notifyVvConfig;
    }

    public OperationNotifyConfig getNotifyOpenConfig() {
        return notifyOpenConfig;
    }

    public OperationNotifyConfig getNotifyWatchConfig() {
        return notifyWatchConfig;
    }

    public int getIsSocialAuthorVideoList() {
        return isSocialAuthorVideoList;
    }

    public boolean isSocialUgc() {
        return isSocialUgc == 1;
    }

    public boolean isVoiceComment() {
        return isVoiceComment == 1;
    }

    public boolean isImMsgScreenshots() {
        return isImMsgScreenshots == 1;
    }

    public int getImSendMsgWithoutLogin() {
        return imSendMsgWithoutLogin;
    }

    public void setImSendMsgWithoutLogin(int imSendMsgWithoutLogin) {
        this.imSendMsgWithoutLogin = imSendMsgWithoutLogin;
    }

    public int getImShowDistance() {
        return imShowDistance;
    }

    public void setImShowDistance(int imShowDistance) {
        this.imShowDistance = imShowDistance;
    }


    public int getIsShowImChangeDialog() {
        return isShowImChangeDialog;
    }

    public int getIsDoQappKeppAliveWork() {
        return isDoQappKeppAliveWork;
    }

    /**
     * May be null when the payload has no checkin_v2 object.
     */
    public CheckinV2 getCheckinV2() {
        return checkinV2;
    }

    public int getIsCheckinWriteCalendar() {
        return isCheckinWriteCalendar;
    }

    /**
     * True when imTabText is non-null, non-empty and not the literal text null. It does not trim,
     * so text made only of spaces counts as a change here, while getImTabText replaces that text
     * with the default label.
     */
    public boolean isChangeImTabText() {
        return !TextUtils.isEmpty(imTabText) && !TextUtils.equals(imTabText, "null");
    }

    public String getImTabText() {
        // Falls back to the fixed label 聊天 for null, empty, the literal null, or text made only of
        // spaces. The isEmpty test must come first: it short-circuits on null before trim() runs,
        // which would otherwise throw NullPointerException. Text that is not blank is returned
        // untrimmed.
        if (TextUtils.isEmpty(imTabText) || TextUtils.equals(imTabText, "null") || TextUtils.isEmpty(imTabText.trim())) {
            return "聊天";
        }
        return imTabText;
    }

    public MultiplePlay getMultiplePlay() {
        return multiplePlay;
    }

    /**
     * Replaces the nested autoplay config outright, and a null argument is stored as given.
     */
    public void setMultiplePlay(MultiplePlay multiplePlay) {
        this.multiplePlay = multiplePlay;
    }

    public int getVideoControlModel() {
        return videoControlModel;
    }

    public int getIsSplendidPointEnable() {
        return isSplendidPointEnable;
    }

    public int getSlideGuideTime() {
        return slideGuideTime;
    }

    public int getDoubleClickGuideTime() {
        return doubleClickGuideTime;
    }

    /**
     * True only for exactly 1. With the default 0, the feed does not fetch more items after the
     * last video finishes.
     */
    public boolean isFeedNextLastPlay() {
        return isFeedNextLastPlay == 1;
    }

    public boolean isNextLastAd() {
        return isNextLastAd == 1;
    }

    public int getIsYqLive() {
        return isYqLive;
    }

    /**
     * Defaults to 3 and is returned without a range check, so a value past the end of the feed is
     * passed on unchanged.
     */
    public int getYqLiveFeed() {
        return yqLiveFeed;
    }

    public int getIsImNotifyAlertEnable() {
        return isImNotifyAlertEnable;
    }

    public boolean isLockScreenStripeAd() {
        return isLockScreenStripeAd == 1;
    }

    public int getIsLiveGuideTop() {
        return isLiveGuideTop;
    }

    public int getIsLiveGuideBottom() {
        return isLiveGuideBottom;
    }

    public int getQttLiveFeedType() {
        return qttLiveFeedType;
    }

    public boolean isFullscreenNewStyle() {
        return isFullscreenNewStyle == 1;
    }

    public int getIsYqLiveSmallDetail() {
        return isYqLiveSmallDetail;
    }

    public int getVideoFeedDislike() {
        return videoFeedDislike;
    }

    public int getTipVolumeTooSmall() {
        return tipVolumeTooSmall;
    }

    public int getYqLiveOnline() {
        return yqLiveOnline;
    }

    public boolean isFollowLiveOnline() {
        return followLiveOnline == 1;
    }

    public int getImSuggestReply() {
        return imSuggestReply;
    }

    public int getShowFirstGuide() {
        return showFirstGuide;
    }

    public int getIsShowCustomAvatarInTab() {
        return isShowCustomAvatarInTab;
    }

    /**
     * Defaults to 3, as chatMatchedRingTone does, and both are returned raw.
     */
    public int getChatMatchedCountDown() {
        return chatMatchedCountDown;
    }

    public int getChatMatchedRingTone() {
        return chatMatchedRingTone;
    }

    public int getChatMatchedTag() {
        return chatMatchedTag;
    }

    /**
     * Defaults to 3 backup domains. A payload value of 0 or a negative number is returned
     * unchanged.
     */
    public int getDomainBackUpCount() {
        return domainBackUpCount;
    }

    public int getTipProfileCompleteLikeCount() {
        return tipProfileCompleteLikeCount;
    }

    public int getTipProfileCompleteLikeCountReset() {
        return tipProfileCompleteLikeCountReset;
    }

    /**
     * Only exactly 1 turns on app list upload. The default 0 keeps it off.
     */
    public boolean isGetAppList() {
        return isGetAppList == 1;
    }

    /**
     * True only for navigation type 1. Any other code, including unknown ones, selects the default
     * layout.
     */
    public boolean isHomeNavigationCenter() {
        return bottomNavigationType == 1;
    }

    public int getClickCardJumpAuthorHome() {
        return clickCardJumpAuthorHome;
    }

    public boolean isGuestEnable() {
        // A missing guest_config object means guest mode is off. Otherwise the nested config's own
        // flag decides.
        if (guestConfig == null) return false;
        return guestConfig.isEnable();
    }

    public int getGuestScrollCount() {
        // Falls back to 3 scrolls only when the whole guest_config object is absent. When the
        // object is present, its own scroll count is returned even if it is 0.
        if (guestConfig == null) return 3;
        return guestConfig.getScrollCount();
    }

    public int getGuestLikeCount() {
        // Falls back to 1 like only when guest_config is absent. When the object is present, its
        // own like count is used as is.
        if (guestConfig == null) return 1;
        return guestConfig.getLikeCount();
    }

    public int getIsQuickEnableInDefaultPage() {
        return isQuickEnableInDefaultPage;
    }

    public int getIsChatSentVoice() {
        return isChatSentVoice;
    }

    // 聊天页: 发送后的警告提示关闭, 语音输入切换按钮
    @SerializedName("is_im_warning_tip_disabled")
    private int isImWarningTipDisabled = 0;

    /**
     * Defaults to 1, so the keyboard switch reads as enabled when absent. These fields are
     * declared after the getters, but Gson maps them by key in the same way.
     */
    @SerializedName("is_im_keyboard_enable")
    private int isImKeyboardEnable = 1;

    public int getIsImWarningTipDisabled() {
        return isImWarningTipDisabled;
    }

    public int getIsImKeyboardEnable() {
        return isImKeyboardEnable;
    }

    // 最近匹配列表: 按匹配类型
    @SerializedName("is_match_type")
    private int isMatchType = 0;

    /**
     * Returns the raw match type code. The default 0 applies when the key is absent.
     */
    public int getIsMatchType() {
        return isMatchType;
    }
}
