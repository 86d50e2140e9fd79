/*
 * Declares the calls the host app makes into the plugin: opening a live room, logging in and out,
 * reading the plugin version, and setup at account and application start.
 */
package com.valrotor.live.sdkbridge;

import android.app.Application;
import android.content.Context;

public interface IHostCallPLInterface {
    /**
     * 页面跳转
     */
    void jumpToLiveRoom(Context context, String liveId, int from);

    /**
     * 登录
     */
    void loginToLive(Context context, String userId, String token);

    /**
     * 登出
     */
    void loginOut(Context context);

    /**
     * 获取插件版本
     */
    String getPluginVersion();

    void setEnterPluginFrom(int firstPageVer);

    void handleWechatPay(int payMode);

    void initAccount(Context context);

    void initAppOnCreate(Application application);
}
