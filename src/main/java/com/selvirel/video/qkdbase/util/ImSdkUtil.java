package com.selvirel.video.qkdbase.util;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.UserInfo;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.GetPresetMsgResponseData;
import com.selvirel.sdk.social.model.MsgContentConnectBlock;
import com.selvirel.sdk.social.model.MsgContentH5Url;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.util.ListUtils;

/**
 * IM SDK 工具类
 */
public class ImSdkUtil {

    /**
     * 将时间戳(纳秒)转换为时间戳(毫秒)
     *
     * @param nanoTimeStamp 时间戳(纳秒)
     * @return 时间戳(毫秒)
     */
    public static long nanosToMillis(long nanoTimeStamp) {
        return nanoTimeStamp / 1000000;
    }

    public static boolean isSameIgnoreCase(String ext, String packageId) {
        return ext != null && ext.equalsIgnoreCase(packageId);
    }

    /**
     * 是否是自定义消息(类型 100-149)
     */
    public static boolean isCustomType(@NonNull Msg msg) {
        return msg.getType() >= 100 && msg.getType() < 150;
    }

    /**
     * 是否是类型为 103 的消息
     */
    public static boolean isType103Msg(@NonNull Msg msg) {
        return msg.getType() == 103;
    }

    /**
     * 获取消息体缩略信息
     *
     * @param msg 消息
     * @return 缩略信息
     */
    public static CharSequence getMsgPreviewText(Msg msg) {
        CharSequence result = "";
        if (msg != null) {
            switch (msg.getType()) {
                case 0:
                    result = msg.getContent();
                    break;
                case 2:
                case 11:
                case 51:
                    result = "[图片]";
                    break;
                case 3:
                    result = "[语音]";
                    break;
                case 4:
                    result = "[视频]";
                    break;
                case 53:
                    result = "一条新消息";
                    break;
                case 52:
                    try {
                        MsgContentH5Url contentH5Url = JsonUtil.fromJson(msg.getContent(), MsgContentH5Url.class);
                        result = contentH5Url != null ? Html.fromHtml(contentH5Url.getContent()) : "";
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(result)) {
                        result = "一条链接消息";
                    }
                    break;
                case 55:
                    try {
                        MsgContentConnectBlock connectBlock = JsonUtil.fromJson(msg.getContent(), MsgContentConnectBlock.class);
                        result = connectBlock != null ? connectBlock.getTitle() : "";
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(result)) {
                        result = "一条链接消息";
                    }
                    break;
                case 56:
                    result = TextUtils.isEmpty(msg.getContent()) ? "匹配成功了" : msg.getContent();
                    break;
                case 50:
                case 54:
                    result = "[视频]";
                    break;
                default:
                    result = "系统消息";
                    break;
            }
        }
        return result;
    }

    public static UserInfo getPeerUserInfo(com.innotech.innotechchat.data.Thread thread) {
        if (thread != null) {
            if (ListUtils.isValidIndex(0, thread.getUserInfoList())) {
                return (UserInfo) thread.getUserInfoList().get(0);
            } else if (thread.getPeer() != null && !TextUtils.isEmpty(thread.getPeer().getUid())) {
                return new UserInfo(thread.getPeer().getUid(), "", "", null);
            }
        }
        return null;
    }

    public static String buildThreadKey(Msg msg, String userId) {
        if (msg != null && !TextUtils.isEmpty(userId)) {
            return (TextUtils.equals(userId, msg.getFrom_uid()) ? msg.getTo_uid() : msg.getFrom_uid()) + ":" + userId;
        }
        return null;
    }

    public static String getPackageId(Msg msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getExt())) {
            try {
                MsgExtModel msgExtModel = JsonUtil.fromJson(msg.getExt(), MsgExtModel.class);
                return msgExtModel != null ? msgExtModel.getPackageId() : null;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static MsgExtModel getMsgExtModel(Msg msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getExt())) {
            try {
                return JsonUtil.fromJson(msg.getExt(), MsgExtModel.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获得 IM 聊天对象的 userId(uid)
     *
     * @param thread 单条会话
     * @return 聊天对象的 userId(uid)
     */
    public static String getPeerUid(com.innotech.innotechchat.data.Thread thread) {
        if (thread != null) {
            if (ListUtils.isValidIndex(0, thread.getUserInfoList()) && thread.getUserInfoList().get(0) != null) {
                return ((UserInfo) thread.getUserInfoList().get(0)).getUserId();
            } else if (thread.getPeer() != null && !TextUtils.isEmpty(thread.getPeer().getUid())) {
                return thread.getPeer().getUid();
            }
        }
        return null;
    }

    public static ThreadMsgInfoModel buildPresetThreadInfo(GetPresetMsgResponseData data, long updateTimestamp) {
        if (data == null) {
            return null;
        }
        ThreadMsgInfoModel threadMsgInfoModel = new ThreadMsgInfoModel();
        threadMsgInfoModel.setPeerId(data.getUserId());
        threadMsgInfoModel.setTimeStamp(updateTimestamp);
        threadMsgInfoModel.setUnReads(data.getMsgs() != null ? data.getMsgs().size() : 0);
        threadMsgInfoModel.setGuide(true);
        return threadMsgInfoModel;
    }

    /**
     * 系统消息: 本地提示(自定义类型 100-149)或类型小于 0 的消息
     */
    public static boolean isSystemMsg(@NonNull Msg msg) {
        return msg.getType() < 0 || isCustomType(msg);
    }

    /**
     * 消息的服务端 id; 没有时取 ext
     */
    public static String getExtMsgId(@NonNull Msg msg) {
        return msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt();
    }

    public static boolean isSameUid(String uid, String otherUid) {
        return TextUtils.equals(uid, otherUid);
    }

    /**
     * 本地提示消息不更新会话
     */
    public static boolean isExcludedFromConversation(@NonNull Msg msg) {
        return isCustomType(msg);
    }

    /**
     * 将时间戳(毫秒)转换为时间戳(纳秒)
     *
     * @param millisTimeStamp 时间戳(毫秒)
     * @return 时间戳(纳秒)
     */
    public static long millisToNanos(long millisTimeStamp) {
        return millisTimeStamp * 1000000;
    }
}
