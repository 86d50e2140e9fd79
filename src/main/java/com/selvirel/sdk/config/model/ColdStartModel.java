/*
 * Receives the cold-start config response through Gson: each field binds to the JSON name in its
 * @SerializedName, and getters hand the parsed parts to the rest of the app. Nested objects with
 * no initializer stay null when their key is missing, while imNotifyTips, volumeConfig and
 * matchConfig start as fresh instances and the int flags start at their set defaults. Only the
 * player and float configs have setters, so every other part is fixed once parsing ends.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.sdk.user.model.FakeUserModel;

import java.util.List;

public class ColdStartModel {

    /**
     * Java names differ from JSON names in places: ab_group1 fills abGroupAd, tips_config fills
     * hobbyConfig and inside_push fills operationNotify.
     */
    @SerializedName("ab_group")
    private String abGroup;
    @SerializedName("ab_group1")
    private String abGroupAd;
    @SerializedName("act")
    private ActModel act;
    @SerializedName("h5_url")
    private H5UrlBody h5Url;
    @SerializedName("tips_config")
    private HobbyModel hobbyConfig;

    @SerializedName("float_config")
    private FloatConfigModel floatConfig;

    @SerializedName("music_mode")
    private MusicMode musicMode;

    @SerializedName("internal_invite")
    private InternalConfig internalConfig;

    @SerializedName("inside_push")
    private OperationNotifyModelAndConfigInfo operationNotify;

    /**
     * The list and detail dislike options arrive as two separate arrays, and either one is null,
     * not empty, when its key is absent.
     */
    @SerializedName("unlike_video_list")
    private List<UnlikeConfigModel> unlikeConfigList;
    @SerializedName("unlike_video_detail")
    private List<UnlikeConfigModel> unlikeConfigDetail;

    @SerializedName("share_config")
    private List<ShareSceneBody> shareConfig;
    @SerializedName("guest_nickname_avatar")
    private ShareGuestInfoBody shareGuestInfoBody;
    @SerializedName("share_beautiful_icons")
    private List<String> shareBeautifulIcons;
    /**
     * wx_app_id and qq_app_id share the ShareAppIdBody type but bind to separate fields.
     */
    @SerializedName("wx_app_id")
    private ShareAppIdBody wxAppId;
    @SerializedName("qq_app_id")
    private ShareAppIdBody qqAppId;
    @SerializedName("ad_config")
    private AdConfigModel2 adConfig;

    @SerializedName("invite_share_guide")
    private ShareInviteBody mShareInviteBody;

    @SerializedName("push_config")
    private PushConfig pushConfig;

    /**
     * Delivered as one string, not a list.
     */
    @SerializedName("push_tags")
    private String pushTags;

    @SerializedName("top_tooltip")
    private TopToolTip mTopToolTip;

    @SerializedName("icon_config")
    private IconConfig iconConfig;


    @SerializedName("ad_float_layer")
    private AdFloatLayer mAdFloatLayer;

    /**
     * Kept as the raw string from the JSON, with no date parsing here.
     */
    @SerializedName("register_time")
    private String registerTime;


    //登录弹窗
    @SerializedName("login_popup")
    private LoginPopup loginPopup;

    @SerializedName("home_red_config")
    private HomeRedConfig homeRedConfig;

    @SerializedName("ab_test_config")
    private AbTestConfig abTestConfig;

    @SerializedName("player_hard_decode")
    private PlayerHardDecode mPlayerHardDecode;

    /**
     * player_config and player_hard_decode bind to two separate objects with their own getters.
     */
    @SerializedName("player_config")
    private PlayerConfig mPlayerConfig;
    //分享
    @SerializedName("share_enable")
    private int mShareEnable;

    @SerializedName("member")
    private FakeUserModel member;

    /**
     * Starts as a fresh instance so that a missing key still yields a usable object. An explicit
     * JSON null, under Gson's reflective binding, overwrites it with null.
     */
    @SerializedName("im_notify_tips")
    private ImNotifyTips imNotifyTips = new ImNotifyTips();

    @SerializedName("volume_config")
    private VolumeConfig volumeConfig = new VolumeConfig();

    /**
     * Defaults to 1 when the key is absent, and only a value sent by the server changes it.
     */
    @SerializedName("is_use_new_sp_save_model")
    private int isUseNewSpSaveModel = 1;

    @SerializedName("match_config")
    private MatchConfig matchConfig = new MatchConfig();

    @SerializedName("live_config")
    private LiveConfig liveConfig;

    /**
     * Also defaults to 1 when absent, unlike mShareEnable, which falls to 0.
     */
    @SerializedName("health")
    private int health = 1;

    /** The API hosts in the order the app tries them (DomainManager reads them at its next start). */
    @SerializedName("domain_config")
    private List<String> domainConfig;

    /**
     * Null when the response has no domain_config, since the field has no initializer.
     */
    public List<String> getDomainConfig() {
        return domainConfig;
    }

    public IconConfig getIconConfig() {
        return iconConfig;
    }


    public PlayerConfig getmPlayerConfig() {
        return mPlayerConfig;
    }

    /**
     * One of only two setters, letting a caller replace the parsed player config afterwards.
     */
    public void setmPlayerConfig(PlayerConfig mPlayerConfig) {
        this.mPlayerConfig = mPlayerConfig;
    }

    public List<UnlikeConfigModel> getUnlikeConfigList() {
        return unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetail() {
        return unlikeConfigDetail;
    }

    public ActModel getAct() {
        return act;
    }

    public H5UrlBody getH5Url() {
        return h5Url;
    }

    public List<ShareSceneBody> getShareConfig() {
        return shareConfig;
    }

    public ShareGuestInfoBody getShareGuestInfoBody() {
        return shareGuestInfoBody;
    }

    public List<String> getShareBeautifulIcons() {
        return shareBeautifulIcons;
    }

    public ShareAppIdBody getWxAppId() {
        return wxAppId;
    }

    public ShareAppIdBody getQqAppId() {
        return qqAppId;
    }

    public AdConfigModel2 getAdConfig() {
        return adConfig;
    }

    public ShareInviteBody getmShareInviteBody() {
        return mShareInviteBody;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public String getAbGroupAd() {
        return abGroupAd;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getPushTags() {
        return pushTags;
    }

    public TopToolTip getmTopToolTip() {
        return mTopToolTip;
    }

    public LoginPopup getLoginPopup() {
        return loginPopup;
    }

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    public PlayerHardDecode getmPlayerHardDecode() {
        return mPlayerHardDecode;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public AdFloatLayer getmAdFloatLayer() {
        return mAdFloatLayer;
    }

    public int getmShareEnable() {
        return mShareEnable;
    }

    public HobbyModel getHobbyConfig() {
        return hobbyConfig;
    }


    public FloatConfigModel getFloatConfig() {
        return floatConfig;
    }

    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public InternalConfig getInternalConfig() {
        return internalConfig;
    }

    public HomeRedConfig getHomeRedConfig() {
        return homeRedConfig;
    }

    public MusicMode getMusicMode() {
        return musicMode;
    }

    public OperationNotifyModelAndConfigInfo getOperationNotify() {
        return operationNotify;
    }

    public FakeUserModel getMember() {
        return member;
    }

    public ImNotifyTips getImNotifyTips() {
        return imNotifyTips;
    }

    public VolumeConfig getVolumeConfig() {
        return volumeConfig;
    }

    public int getIsUseNewSpSaveModel() {
        return isUseNewSpSaveModel;
    }

    public MatchConfig getMatchConfig() {
        return matchConfig;
    }

    public LiveConfig getLiveConfig() {
        return liveConfig;
    }

    /**
     * Returns 1 unless the server sent another health value.
     */
    public int getHealth() {
        return health;
    }
}
