/*
 * Wipes the signed-in account's local data and tells the rest of the app when the user logs out or
 * the environment changes. logout and clearAccountForEnvChange run the same wipe sequence:
 * databases, the simple cache, the stored member info, account info and OS.reset. Both end by
 * clearing the user model. logout also runs the path chosen by its type and then calls
 * QttLiveManager and IMManager logout hooks. clearDialogsAndTasks separately drops DialogManager
 * cards, the activity stack and the background survival timer.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.greenrobot.eventbus.EventBus;

public class AppDataUtil {

    public static final int LOGOUT_TYPE_PRESENTER = 0;
    public static final int LOGOUT_TYPE_RESUME = 1;
    /**
     * 只发送登出事件
     */
    public static final int LOGOUT_TYPE_EVENT_ONLY = 2;

    private static long timestamp;

    /**
     * Unlike logout, this runs even when no user is logged in, posts no event and skips the
     * QttLiveManager and IMManager calls.
     */
    public static void clearAccountForEnvChange() {
        DebugLoggerHelper.log("--show--", "clearAccontDataForChangeEnv logout start");
        Context context = ContextUtil.getContext();
        QkdDBApi.resetDatabases();
        SimpleCache.get(context).clear();
        SpUtil.putString("key_member_info", "");
        AccountUtil.getInstance().clearAccountInfo();
        OS.reset(context);
        AccountUtil.getInstance().setUserModel((UserModel)null);
        DebugLoggerHelper.log("--show--", "clearAccontDataForChangeEnv logout end");
    }

    public static void logout(int type) {
        DebugLoggerHelper.log("--show--", "logout start");
        // Returns at once when no user is logged in, before anything is cleared.
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }
        Context context = ContextUtil.getContext();
        QkdDBApi.resetDatabases();
        SimpleCache.get(context).clear();
        SpUtil.putString("key_member_info", "");
        AccountUtil.getInstance().clearAccountInfo();
        OS.reset(context);
        // Types 0 and 1 share a path. When the top activity is a BaseActivity that is not
        // finishing, an AccountPresenter logs out through it. Otherwise the account API is called
        // directly. Type 2 only posts the event. Any other type posts nothing but still does the
        // final steps below.
        switch (type) {
            case LOGOUT_TYPE_PRESENTER:
            case LOGOUT_TYPE_RESUME:
                Activity activity = ActivityTaskManager.getTopActivity();
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    new AccountPresenter(AccountViewWrapper.newInstance((BaseActivity)activity)).logout();
                } else {
                    QkdApi.getAccountApi().logout();
                }
                EventBus.getDefault().post(new LoginOrLogoutEvent(1));
                break;
            case LOGOUT_TYPE_EVENT_ONLY:
                EventBus.getDefault().post(new LoginOrLogoutEvent(1));
                break;
        }
        // The user model is cleared after the event is posted, so event subscribers may still see
        // it.
        AccountUtil.getInstance().setUserModel((UserModel)null);
        QttLiveManager.getInstance().logout(context);
        IMManager.getInstance().onUserLogout(false);
        DebugLoggerHelper.log("--show--", "logout end");
    }

    public static void clearDialogsAndTasks() {
        DialogManager.getInstance().clearCardList();
        ActivityTaskManager.clearTasks();
        BackgroundSurvivalTimeHelper.getInstance().reset();
    }
}
