/*
 * Declares what the plugin asks of the host app: login state and user identifiers, the feed type
 * and flavor, base API parameters, the login and phone-binding flows, event reporting, notice of
 * room entry, a privacy dialog check and sharing. An implementation can be reached through
 * CallHandle by attaching it under this interface's full name.
 */
package com.valrotor.live.sdkbridge;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface IPLCallHostInterface {
    /** 判断是否登录 */
    boolean hasLogin();

    /** 获取登陆用户 Token */
    String getToken();

    String getMemberId();

    String getHostMemberId();

    String getTuid();

    /** 获取视频feed的类型 */
    String getFeedType();

    //app类型
    String getFlavor();

    Map<String, String> getHostApiBasics();


    //登录
    void toLogin(Context context);

    //判断是否绑定手机号
    boolean hasBindPhone();

    //去绑定手机号
    void toBindPhone(Context context);

    //上报打点
    void reportEvent(int eventId, Map<String, Object> eventMap);

    String getTk(Context context);

    void enterRoomSuccess(String roomId, String tuid, String from, int vType);

    boolean needShowPrivacyDialog(Activity context, String quImId, int activityId);

    void share(Context context, int channel, String title, String content, String imageUrl, String targetUrl);
}
