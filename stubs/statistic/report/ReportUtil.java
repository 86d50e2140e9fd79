// Stand-in for the statistic (analytics) library's ReportUtil: records the reports in memory.
package statistic.report;

import com.selvirel.sdk.video.model.ReportInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportUtil {
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event, ReportInfo info) {
        RECORDED.add(event + ":" + info);
    }

    /** A copy of the reports so far: players of other pages may still be reporting while a caller reads. */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    public static void reportDomainRequest(ReportInfo info) {
        record("domain_request", info);
    }
    public static void ad(ReportInfo info) {
        record("ad", info);
    }

    public static void bT(ReportInfo info) {
        record("bT", info);
    }

    public static void reportAdClick(ReportInfo info) {
        record("reportAdClick", info);
    }

    public static void reportAdShow(ReportInfo info) {
        record("reportAdShow", info);
    }

    public static void reportAdolescentDialog(ReportInfo info) {
        record("reportAdolescentDialog", info);
    }

    public static void reportCardAction(ReportInfo info) {
        record("reportCardAction", info);
    }

    public static void reportIconChange(ReportInfo info) {
        record("reportIconChange", info);
    }

    public static void reportImConfig(ReportInfo info) {
        record("reportImConfig", info);
    }

    public static void reportImNotifyDialog(ReportInfo info) {
        record("reportImNotifyDialog", info);
    }

    public static void reportImTip(ReportInfo info) {
        record("reportImTip", info);
    }

    public static void reportJumpToLiveRoom(ReportInfo info) {
        record("reportJumpToLiveRoom", info);
    }

    public static void reportLivePrivacyDialog(ReportInfo info) {
        record("reportLivePrivacyDialog", info);
    }

    public static void reportLiveSdkInit(ReportInfo info) {
        record("reportLiveSdkInit", info);
    }

    public static void reportLockScreenConfig(ReportInfo info) {
        record("reportLockScreenConfig", info);
    }

    public static void reportLoginGuide(ReportInfo info) {
        record("reportLoginGuide", info);
    }

    public static void reportNotificationDialog(ReportInfo info) {
        record("reportNotificationDialog", info);
    }

    public static void reportNotifyStatus(ReportInfo info) {
        record("reportNotifyStatus", info);
    }

    public static void reportOnlineLiveTabExposure(ReportInfo info) {
        record("reportOnlineLiveTabExposure", info);
    }

    public static void reportProfileComplete(ReportInfo info) {
        record("reportProfileComplete", info);
    }

    public static void reportScreenShotPermission(ReportInfo info) {
        record("reportScreenShotPermission", info);
    }

    public static void reportTileAction(ReportInfo info) {
        record("reportTileAction", info);
    }

    public static void reportAuthorClick(ReportInfo info) {
        record("reportAuthorClick", info);
    }

    public static void reportFollowAction(ReportInfo info) {
        record("reportFollowAction", info);
    }

    public static void reportFollowRefresh() {
        record("reportFollowRefresh", null);
    }

    public static void reportImagePreview(ReportInfo info) {
        record("reportImagePreview", info);
    }

    public static void reportListLoad(ReportInfo info) {
        record("reportListLoad", info);
    }

    public static void reportVideoClick(ReportInfo info) {
        record("reportVideoClick", info);
    }

    public static void reportVideoExposure(ReportInfo info) {
        record("reportVideoExposure", info);
    }

    public static void reportVideoSelect(ReportInfo info) {
        record("reportVideoSelect", info);
    }

    public static void reportVideoShow(ReportInfo info) {
        record("reportVideoShow", info);
    }

    public static void flush() {
        record("flush", null);
    }

    public static void reportEditProfile(ReportInfo info) {
        record("reportEditProfile", info);
    }

    public static void reportFastLoginAuth(ReportInfo info) {
        record("reportFastLoginAuth", info);
    }

    public static void reportFastLoginPrefetch(ReportInfo info) {
        record("reportFastLoginPrefetch", info);
    }

    public static void reportLoginAction(ReportInfo info) {
        record("reportLoginAction", info);
    }

    public static void reportLoginAvatar(ReportInfo info) {
        record("reportLoginAvatar", info);
    }

    public static void reportLoginClose(ReportInfo info) {
        record("reportLoginClose", info);
    }

    public static void reportLoginEvent(ReportInfo info) {
        record("reportLoginEvent", info);
    }

    public static void reportLoginPageAction(ReportInfo info) {
        record("reportLoginPageAction", info);
    }

    public static void reportLoginResult(ReportInfo info) {
        record("reportLoginResult", info);
    }

    public static void reportLoginStep(ReportInfo info) {
        record("reportLoginStep", info);
    }

    public static void reportPersonMenu(ReportInfo info) {
        record("reportPersonMenu", info);
    }

    public static void reportProfileEdit(ReportInfo info) {
        record("reportProfileEdit", info);
    }

    public static void reportQuickLoginDialog(ReportInfo info) {
        record("reportQuickLoginDialog", info);
    }

    public static void reportHomeCardGuide(ReportInfo info) {
        record("reportHomeCardGuide", info);
    }

    public static void reportLikeLimit(ReportInfo info) {
        record("like_limit", info);
    }

    public static void reportVideoVpv(ReportInfo info) {
        record("video_vpv", info);
    }

    public static void reportSocialTopicShow(ReportInfo info) {
        record("social_topic_show", info);
    }

    public static void reportPlay(ReportInfo info) {
        record("play", info);
    }

    public static void reportPlayStart(ReportInfo info) {
        record("play_start", info);
    }

    public static void reportPlayEnd(ReportInfo info) {
        record("play_end", info);
    }

    public static void reportPlayPercent(ReportInfo info) {
        record("play_percent", info);
    }

    public static void reportPlayPercent2(ReportInfo info) {
        record("play_percent_2", info);
    }

    public static void reportCardShow(ReportInfo info) {
        record("card_show", info);
    }

    public static void reportFirstMatch(ReportInfo info) {
        record("first_match", info);
    }

    public static void reportCardLike(ReportInfo info) {
        record("card_like", info);
    }

    public static void reportCardDislike(ReportInfo info) {
        record("card_dislike", info);
    }

    public static void reportPlayerInfo(ReportInfo info, java.util.Map<String, String> ext) {
        record("player_info", info);
    }

    public static void reportPlayerError(ReportInfo info, java.util.Map<String, String> ext) {
        record("player_error", info);
    }

    // ---- chat screens ----

    public static void reportChatMatched(ReportInfo info) {
        record("chat_matched", info);
    }

    public static void reportChatMsgLoad(ReportInfo info) {
        record("chat_msg_load", info);
    }

    public static void reportChatSuggestReply(ReportInfo info) {
        record("chat_suggest_reply", info);
    }

    public static void reportFeedRefresh(ReportInfo info) {
        record("feed_refresh", info);
    }

    public static void reportImMsgClick(ReportInfo info) {
        record("im_msg_click", info);
    }

    public static void reportImMsgShow(ReportInfo info) {
        record("im_msg_show", info);
    }

    public static void reportImSend(ReportInfo info) {
        record("im_send", info);
    }

    public static void reportImUploadResult(ReportInfo info) {
        record("im_upload_result", info);
    }

    public static void reportMenuSwitch(ReportInfo info) {
        record("menu_switch", info);
    }

    public static void reportPageDuration(ReportInfo info) {
        record("page_duration", info);
    }

    public static void reportSuggestReplyClick(ReportInfo info) {
        record("suggest_reply_click", info);
    }

    public static void reportStayDuration(ReportInfo info) {
        record("reportStayDuration", info);
    }

    public static void reportVideoAction(ReportInfo info) {
        record("reportVideoAction", info);
    }

    public static void reportResume(ReportInfo info) {
        record("reportResume", info);
    }

    public static void reportClick(ReportInfo info) {
        record("reportClick", info);
    }

    public static void reportDislike(ReportInfo info) {
        record("reportDislike", info);
    }

    public static void reportShare(ReportInfo info) {
        record("reportShare", info);
    }

    public static void reportActionClick(ReportInfo info) {
        record("reportActionClick", info);
    }

    public static void reportPlayShow(ReportInfo info) {
        record("reportPlayShow", info);
    }

    public static void reportShow(ReportInfo info) {
        record("reportShow", info);
    }

    public static void reportItemShow(ReportInfo info) {
        record("reportItemShow", info);
    }

    public static void reportPlayAction(ReportInfo info) {
        record("reportPlayAction", info);
    }

    public static void reportChannelAction(ReportInfo info) {
        record("reportChannelAction", info);
    }

    public static void reportPlayerPerformance(ReportInfo info, java.util.Map<String, String> ext) {
        record("reportPlayerPerformance", info);
    }

    public static void reportPushOpen(ReportInfo info) {
        record("reportPushOpen", info);
    }

    public static void reportDanmakuSwitch(ReportInfo info) {
        record("reportDanmakuSwitch", info);
    }

    public static void reportRefresh(ReportInfo info) {
        record("reportRefresh", info);
    }

    public static void reportCommentClick(ReportInfo info) {
        record("reportCommentClick", info);
    }

    public static void reportCommentSend(ReportInfo info) {
        record("reportCommentSend", info);
    }

    public static void reportStayTime(ReportInfo info) {
        record("reportStayTime", info);
    }

    public static void reportCommentError(ReportInfo info) {
        record("reportCommentError", info);
    }

    public static void reportCommentResult(ReportInfo info) {
        record("reportCommentResult", info);
    }

    public static void reportPageStay(ReportInfo info) {
        record("reportPageStay", info);
    }

    public static void reportSocialTabShow(ReportInfo info) {
        record("reportSocialTabShow", info);
    }

    public static void reportUgcClick() {
        record("reportUgcClick", null);
    }

    public static void reportLimitImage(ReportInfo info) {
        record("reportLimitImage", info);
    }

    public static void reportFollow(ReportInfo info) {
        record("reportFollow", info);
    }

    public static void reportPresupposeComment(ReportInfo info) {
        record("reportPresupposeComment", info);
    }

    public static void reportCommentListClick(ReportInfo info) {
        record("reportCommentListClick", info);
    }

    public static void reportAppealClick(ReportInfo info) {
        record("reportAppealClick", info);
    }
}
