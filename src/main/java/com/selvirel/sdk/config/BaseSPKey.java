/*
 * Names the preference entries for app-wide state: popup and push config, version-upgrade choices,
 * guide and red-dot flags, timestamps, account binding data and cached server config. Each
 * constant is a fixed string with no user id mixed in, so, unlike the keys built in AccountSPKey,
 * one value is shared by all accounts on the device. Saved values are found only by the exact
 * text, so changing a string, even its spelling, leaves the old entry behind unread. Most strings
 * start with key_, but a few, such as the reader position, crash-restart and SHU_MENG_ID keys, do
 * not.
 */
package com.selvirel.sdk.config;

/**
 * 保存部分全局配置到SharedPreferences，重启可用
 */
public class BaseSPKey {

    /**
     * Several keys here share names with ColdStartModel fields (login_popup, push_config,
     * push_tags); nothing in this class links them, so the stored format is set by whichever code
     * writes the entry.
     */
    public static final String LOGIN_POPUP = "key_login_popup";
    public static final String INTERNAL_POPUP = "key_internal_popup";
    public static final String PUSH_CONFIG = "key_push_config";
    public static final String PUSH_LIMIT = "key_push_limit";
    public static final String SMALL_AUTO_PLAY_LIMIT = "key_small_auto_play_limit";
    public static final String LOCK_SCREEN_LIMIT = "key_lock_screen_limit";
    public static final String PUSH_TAGS = "key_push_tags";
    /**
     * The list and detail dislike options live in two separate entries, mirroring ColdStartModel's
     * unlike_video_list and unlike_video_detail.
     */
    public static final String DISLIKE_CONFIG_LIST = "key_dislike_config_list";
    public static final String DISLIKE_CONFIG_DETAIL = "key_dislike_config_detail";

    public static final String CONFIG_H5_URL = "key_config_h5_url";
    public static final String CONFIG_SHARE_INVITE_IMG = "key_config_share_invite_img";
    //版本升级
    public static final String VERSION_IGNORE_GRAY = "key_version_ignore_gray";//升级忽略次数
    /**
     * This is separate from VERSION_IGNORE_GRAY above, and clearing one leaves the other in place.
     */
    public static final String VERSION_IGNORE_OPERATE = "key_version_ignore_operate";
    public static final String VERSION_USER_CLICKED = "key_version_user_clicked";
    /**
     * Distinct from FIRST_START_TAG further down; the two strings differ, so each keeps its own
     * value.
     */
    public static final String IS_FIRST_START = "key_is_first_start";
    public static final String DIALOG_MARK_TIME = "key_dialog_mark_time";
    public static final String LAST_OPEN_TIME = "key_last_open_time";//上次打开app的时间
    /**
     * Matches ColdStartModel's ab_group; the ad group on the next line matches its ab_group1
     * field, not a field named ab_group_ad.
     */
    public static final String AB_GROUP = "key_ab_group";
    public static final String AB_GROUP_AD = "key_ab_group_ad";
    public static final String MEMBER_INFO = "key_member_info";
    public static final String REGISTER_TIME = "key_register_time";
    public static final String FLOAT_CONFIG = "key_float_config";
    public static final String COLD_START_DATA_VERSION = "key_cold_start_data_version";//冷启动数据版本
    public static final String IS_AUTO_START_HAD = "key_is_auto_start_had";//是否已尝试手动开启自启动
    public static final String SPEECH_PLAY_LIST = "key_speech_play_list";
    public static final String NEED_UPLOAD_IDENTITY_CODE = "key_need_upload_identity_code";//微信绑定成功需要上传身份唯一标识
    public static final String SHARE_NEWS_WAY = "key_share_news_way";
    //引导
    public static final String INTRO_SOCIAL_GUIDE_SHOWED = "key_intro_social_guide_showed";
    /**
     * The _new variant is its own entry, and INTRO_SOCIAL_GUIDE_SHOWED keeps whatever it held
     * before.
     */
    public static final String INTRO_SOCIAL_GUIDE_SHOWED_NEW = "key_intro_social_guide_showed_new";
    public static final String INTRO_MAIN_RED_DOT = "key_intro_main_red_dot";
    public static final String INTRO_MAIN_RED_DAY = "key_intro_main_red_day";
    public static final String INTRO_MAIN_RED_REFRESH = "key_intro_main_red_refresh";
    public static final String SEND_PRESUPPOSE_COMMENT_GUIDE = "key_send_presuppose_comment_guide";
    public static final String INTRO_OFFLINE_VIDEO_ME = "key_intro_offline_video_me";
    public static final String INTRO_OFFLINE_VIDEO_RED_DOT = "key_intro_offline_video_red_dot";
    public static final String INTRO_OFFLINE_VIDEO_SHARE_RED_DOT = "key_intro_offline_video_share_red_dot";
    public static final String INTRO_GUIDE_IM_RED_DOT = "key_intro_guide_im_red_dot";
    public static final String INTRO_GUIDE_IM_USER_KEY = "key_intro_guide_im_user_key";
    public static final String INTRO_GUIDE_IM_AUTO_REPLY = "key_intro_guide_im_auto_reply";
    public static final String INTRO_GUIDE_IM_PUSH_PERMISSION = "key_intro_guide_im_push_permission";
    public static final String INTRO_GUIDE_LIVE_TOP = "key_intro_guide_live_top";
    public static final String INTRO_GUIDE_LIVE_BOTTOM = "key_intro_guide_live_bottom";
    public static final String LAST_IM_ON_STATUS = "key_last_im_on_status";
    /**
     * Keep this text exactly as written, because entries already saved are matched only by it.
     */
    public static final String ALOW_ARGUMENT_SRCRET = "key_alow_argument_srcret";
    public static final String INTRO_VIDEO_LIST_RECOMMEND = "key_intro_video_list_recommend";
    public static final String VIDEO_GET_LIST_SIZE_CURDAY = "key_video_get_list_size_curday";
    public static final String VIDEO_DATE = "key_video_date";

    public static final String VIDEO_AUTO_REFRESH = "key_video_auto_refresh";

    /**
     * As with every key, the stored text, spelling included, is what finds saved data, so rename
     * the Java constant rather than its value if a change is needed.
     */
    public static final String PAY_PLATFROM = "key_pay_platfrom";

    public static final String HAS_SYNC_HISTORY = "key_has_sync_history";

    public static final String HAS_CLICK_PUSH_SETTING = "key_has_click_push_setting";
    public static final String HAS_SHOW_ADOLESCENT_MODEL = "key_has_show_adolescent_model";
    public static final String IS_ADOLESCENT_MODEL_ON = "key_is_adolescent_model_on";

    public static final String IS_APP_HEALTH = "key_is_app_health";

    public static final String LIVE_CONFIG = "key_live_config";

    /**
     * These two counts, plus EXTAR_RESTART_CRASH_COUNT below, are three independent entries, and
     * the third lacks the key_ prefix.
     */
    public static final String CRASH_COUNT = "key_crash_count";
    public static final String SAFE_MODE_CRASH_COUNT = "key_safe_mode_crash_count";

    //Extar restart times for the crash
    public static final String EXTAR_RESTART_CRASH_COUNT = "extar_restart_crash_count";
    /**
     * VIDEO_PLAY_NO_WIFI_NEXT, PLAY_NO_WIFI_NEXT, VIDEO_PLAY_NO_WIFI_NOTICE_ALWAYS and
     * NO_WIFI_NOTICE_ALWAYS are four different strings, so each holds its own value.
     */
    public static final String VIDEO_PLAY_NO_WIFI_NEXT = "key_video_play_no_wifi_next";
    public static final String VIDEO_PLAY_NO_WIFI_NOTICE_ALWAYS = "key_video_play_no_wifi_notice_always";
    public static final String PLAY_NO_WIFI_NEXT = "key_play_no_wifi_next";
    public static final String IS_CHECK_PERMISSION = "key_is_check_permission";
    public static final String IS_CHECK_CALENDAR_PERMISSION = "key_is_check_calendar_permission";
    //判断当前手机的设备是否为测试设备（临时数据）
    public static final String IS_TEST_DEVICE = "key_is_test_device";

    public static final String CONFIG_SHARE_PLATFROM = "key_config_share_platfrom";
    public static final String CONFIG_SHARE_GUEST = "key_config_share_guest";
    /**
     * Distinct from AB_TEST_CONFIG further down: the strings differ by the config_ part, so they
     * never share a value.
     */
    public static final String CONFIG_AB_TEST_CONFIG = "key_config_ab_test_config";
    public static final String CONFIG_SHARE_BEAUTIFUL_ICONS = "key_config_share_beautiful_icons";

    /**
     * Shares its name with ColdStartModel's domain_config, which arrives as a list of host
     * strings.
     */
    public static final String CONFIG_DOMAIN_CONFIG = "key_config_domain_config";

    //个人中心保存已引导的负二屏banner
    public static final String INTRO_PERSON_BANNER = "key_intro_person_banner";
    //个人中心保存已引导的负二屏任务广告
    public static final String INTRO_PERSON_TASK = "key_intro_person_task";
    public static final String INTRO_MAIN_CHANNEL_ALBUM = "key_intro_main_channel_album";
    public static final String INTRO_MAIN_PERSON_TAB = "key_intro_main_person_tab";
    //小视频关注页滑动手势提示
    public static final String INTRO_SMALL_VIDEO_SCROLL = "key_intro_small_video_scroll";
    //小说模块长按书架添加到书架引导
    public static final String INTRO_NOVEL_ADD_BOOK_SHELF = "key_intro_novel_add_book_shelf";
    /**
     * This is the count that goes with INTRO_NOVEL_ADD_BOOK_SHELF, held as its own entry and not
     * inside the flag.
     */
    public static final String INTRO_NOVEL_ADD_BOOK_SHELF_COUNT = "key_intro_novel_add_book_shelf_count";
    //引导直播界面dot
    public static final String INTRO_LIVE_GUIDE_SHOWED = "key_intro_live_guide_showed";
    //显示直播间顶部小红点的小时
    public static final String INTRO_LIVE_RED_DOT_SHOW_HOUR = "key_intro_live_red_dot_show_hour";
    //小视频tab小红点
    public static final String INTRO_SMALL_RED_DOT_SHOWED = "key_intro_small_red_dot_showed";

    //微信分享信息列表
    public static final String WX_SHARE_INFO_LIST = "key_wx_share_info_list";

    //阅读器保存当前记录的位置
    public static final String READ_TIMER_POSITION_Y = "read_timer_position_y";

    //im界面是否提示通知关闭情况
    public static final String SHOULD_SHOW_NOTIFY_ALERT_IN_IM = "key_should_show_notify_alert_in_im";

    //im通知推送开关配置
    public static final String IM_NOTIFY_TIPS = "key_im_notify_tips";

    //音量检测配置
    public static final String VOLUME_CONFIG = "key_volume_config";

    //音量过小提示时间戳
    public static final String VOLUME_TOO_SMALL_DATES = "key_volume_too_small_dates";

    /**
     * CONFIG_SHOW_FIRST_GUIDE and SHOW_FIRST_GUIDE are separate entries despite the similar names.
     */
    public static final String CONFIG_SHOW_FIRST_GUIDE = "key_config_show_first_guide";
    public static final String SHOW_FIRST_GUIDE = "key_show_first_guide";
    public static final String SHOW_CARD_CLICK_GUIDE = "key_show_card_click_guide";
    public static final String CARD_CLICK_OP_COUNT = "key_card_click_op_count";
    /**
     * Uses the same wording as MatchConfig's first_like_match_time, whose default text is 20,26.
     */
    public static final String CONFIG_FIRST_MATCH_TIME = "key_config_first_match_time";

    /**
     * This is the only constant here ending in an underscore, the form AccountSPKey uses for
     * prefixes. Stored alone it is one plain entry, and with text appended each result is a
     * different entry.
     */
    public static final String SUB_CHANNEL_PAGE="key_sub_channel_page_";
    /**
     * 视频云控配置
     */
    public static final String SP_SAVE_MODEL="key_sp_save_model";//流量节省模式

    /**
     * The _SECOND variant on the next constant is a separate entry.
     */
    public static final String SP_SYNC_INFO_ALERT="key_sp_sync_info_alert";

    public static final String SP_SYNC_INFO_ALERT_SECOND="key_sp_sync_info_alert_second";
    /**
     * KV
     */
    public static final String USER_HAD_LOGIN="key_user_had_login";

    //老版本安装第一次启动的标记：同时标记手机在弹出权限弹窗前是否被用于视频
    public static final String FIRST_START_TAG = "key_first_start_tag";

    //青少年模式密码
    public static final String ADOLESCENT_MODEL_PASSWORD = "key_adolescent_model_password";

    //app当日使用时长
    public static final String APP_USE_TIME = "key_app_use_time";

    //青少年模式检测周期
    public static final String ADOLESCENT_MODEL_CHECKOUT_PERIOD = "key_adolescent_model_checkou_peroid";

    //微信appid
    public static final String WX_APPID = "key_wx_appid";

    //开屏是否要申请权限
    public static final String SHOULD_SHOW_PERMISSION_ALERT = "key_should_show_permission_alert";

    //app内推是否弹窗
    public static final String APP_INNER_NOTIFY_MODEL = "key_app_inner_notify_model";
    /**
     * Paired in naming with APP_INNER_NOTIFY_MODEL just above, but stored separately.
     */
    public static final String APP_INNER_NOTIFY_TIMESTAMP = "key_app_inner_notify_timestamp";

    //各项运营push时机配置
    public static final String OPERATION_NOTIFY_MODEL = "key_operation_notify_model";

    //无VV后是否推送的时间戳
    public static final String OPERATION_NOTIFY_NO_VV_TIMESTAMP = "key_operation_notify_no_vv_timestamp";

    //启动提醒时间戳
    public static final String OPERATION_NOTIFY_STARTUP_ALERT_TIMESTAMP = "key_operation_notify_startup_alert_timestamp";

    //刷完后/无可刷内容时推送时间戳
    public static final String OPERATION_NOTIFY_AFTER_WATCH_TIMESTAMP = "key_operation_notify_after_watch_timestamp";

    //社交接口返回的任务模块
    public static final String SOCIAL_KEY_TASK_MODEL = "key_social_key_task_model";

    //社交接口返回的消息提醒和关注入口模块
    public static final String SOCIAL_KEY_MODEL = "key_social_key_model";

    //社交接口返回的是否绑定邀请用户
    public static final String SOCIAL_BIND_INVITER = "key_social_bind_inviter";
    //社交接口最近一次绑定邀请用户
    public static final String SOCIAL_BIND_INVITER_TIME = "key_social_bind_inviter_time";

    //社交接口返回的广场tab是否显示小红点
    public static final String SOCIAL_SHOW_PLAZA_RED_DOT = "key_social_show_plaza_red_dot";
    //社交接口返回的IM tab是否显示小红点
    public static final String SOCIAL_SHOW_IM_RED_DOT = "key_social_show_im_red_dot";
    //社交接口返回的IM假账号
    public static final String SOCIAL_FAKE_USER_MODEL = "key_social_fake_user_model";
    //社交接口返回的IM需要强开切换弹窗的会话id
    public static final String SOCIAL_IM_CHANGE_DIALOG = "key_social_im_change_dialog";

    //新人第一次签到/补签的时间戳
    public static final String USER_FIRST_CHECKIN_TIMESTAMP = "key_user_first_checkin_timestamp";

    //用户最近一次签到/补签的时间戳
    public static final String USER_LAST_CHECKIN_TIMESTAMP = "key_user_last_checkin_timestamp";

    //引导操作手势
    public static final String SLIDE_GUIDE = "key_slide_guide";
    /**
     * SLIDE_GUIDE and DOUBLE_CLICK_GUIDE each keep their own flag.
     */
    public static final String DOUBLE_CLICK_GUIDE = "key_double_click_guide";

    //趣开播token和用户ID
    public static final String QTT_LIVE_TOKEN = "key_qtt_live_token";
    /**
     * The stored text mixes case (memberId), and preference lookups match case exactly, so it must
     * stay as written.
     */
    public static final String QTT_LIVE_MEMBER_ID = "key_qtt_live_memberId";

    //阅读器保存当前记录的位置
    public static final String READ_TIMER_POSITION_X = "read_timer_position_x";



    //分享配置
    public static final String SHARE_CONFIG = "key_share_config";
    //微信APP id
    public static final String WX_APP_ID = "key_wx_app_id";
    /**
     * WX_APPID, WX_APP_ID, LOGIN_WX_APP_ID and WX_PAY_APP_ID are four distinct strings, so login,
     * pay and the two general entries can each hold a different id.
     */
    public static final String LOGIN_WX_APP_ID = "key_login_wx_app_id";
    public static final String WX_PAY_APP_ID = "key_wx_pay_app_id";
    //微信openid
    public static final String WX_OPENID = "key_wx_openid";
    //微信sex
    public static final String WX_SEX = "key_wx_sex";
    //微信unionid
    public static final String WX_UNIONID = "key_wx_unionid";
    //微信accesstoken
    public static final String WX_ACCESS_TOKEN = "key_wx_access_token";
    //手机号码
    public static final String TELPHONE = "key_telphone";

    // 数盟ID
    public static final String SHU_MENG_ID = "shu_meng_id";
    //一直提示
    public static final String NO_WIFI_NOTICE_ALWAYS = "key_no_wifi_notice_always";
    //最后一次退到后台的时间戳
    public static final String APP_BACK_TIMESTAMP = "key_app_back_timestamp";
    //视频后台停留时间戳（只记录第一个）
    public static final String APP_BACK_VIDEO_RECOM_TIMESTAMP = "key_app_back_video_recom_timestamp";
    //最后一次视频后台停留最深层级
    public static final String APP_BACK_VIDEO_RECOM_INDEX = "key_app_back_video_recom_index";
    //是否使用上报的本地缓存
    public static final String IS_USE_TRACKER_CACHE = "key_is_use_tracker_cache";
    // 功能模块配置
    public static final String ICON_CONFIG = "key_icon_config";
    /**
     * Belongs to the same name family as ColdStartModel's share_enable, which arrives as an int.
     */
    public static final String SHARE_ENABLE_CONFIG = "key_share_enable_config";
    public static final String AB_TEST_CONFIG = "key_ab_test_config";
    // 缓存视频列表数据
    public static final String CACHE_VIDEO_LIST_CONTENT = "key_cache_video_list_content";
    //播放器硬解码
    public static final String PLAYER_HARD_DECODE = "key_player_hard_decode";
    //顶端气泡
    public static final String TOP_TOOL_TIP_HAS_CLOSE = "key_top_tool_tip_has_close";
    /**
     * TOP_TOOL_TIP holds the tooltip itself, while the close flag, show date and dismissed id are
     * separate entries, so each must be written and cleared on its own.
     */
    public static final String TOP_TOOL_TIP_SHOW_DATE = "key_top_tool_tip_show_date";
    public static final String TOP_TOOL_TIP_DISMISS_ID = "key_top_tool_tip_dismiss_id";
    public static final String TOP_TOOL_TIP = "key_top_tool_tip";

}
