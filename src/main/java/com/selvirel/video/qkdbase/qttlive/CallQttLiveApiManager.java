/*
 * Forwards host-side live requests (login, logout, pay result, entry source, app init, room jump)
 * to the live plugin through one IPC handler that is looked up once, when the singleton is built.
 * Each public method runs the same guard sequence, then calls the matching handler method and
 * writes a debug log. QttLiveManager calls these methods after its own OSUtil.isLiveSupported
 * check. jumpToLiveRoom is the only method that returns an outcome, so callers can record why a
 * jump did not happen.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.app.Application;
import android.content.Context;

import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ContextUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.valrotor.live.sdk.UquLive;
import com.valrotor.live.sdkbridge.CallHandle;
import com.valrotor.live.sdkbridge.IHostCallPLInterface;

/**
 * Thin wrapper over the plugin's IPC handler. Every call is skipped when UquLive.getInstance().isPluginLoaded() is false
 * or the handler is null, and exceptions are caught so a plugin failure never reaches the caller.
 */
public class CallQttLiveApiManager {

    /**
     * Resolved once during singleton construction and never reassigned, so if CallHandle returns
     * null here, isAvailable stays false for the life of the process.
     */
    private IHostCallPLInterface ipcHandler = CallHandle.ins().callHandler(IHostCallPLInterface.class);

    private CallQttLiveApiManager() {
    }

    /**
     * Holder idiom: the instance, and with it the handler lookup, is created on the first
     * getInstance call, and JVM class initialization makes that setup happen once even across
     * threads.
     */
    private static class CallQttLiveApiManagerHolder {
        private static final CallQttLiveApiManager instance = new CallQttLiveApiManager();
    }

    public static CallQttLiveApiManager getInstance() {
        return CallQttLiveApiManagerHolder.instance;
    }

    /**
     * Checks only that the handler exists, not the plugin-loaded flag; QttLiveManager combines the
     * two when it decides whether the SDK is loaded.
     */
    public boolean isAvailable() {
        return (ipcHandler != null);
    }

    public void loginToLive(Context context, String memberId, String token) {
        try {
            // The plugin state is read on every call rather than cached, so calls made before the
            // plugin finishes loading are dropped silently, not queued.
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }
            ipcHandler.loginToLive(context, memberId, token);
            DebugLoggerHelper.log("CallQttLiveApiManager--loginToLive--memberId--" + memberId);
        } catch (Exception e) {
            // The debug log above runs only if the handler call returned normally; a failure goes
            // to Bugly as a caught exception and goes no further.
            CrashReport.postCatchedException(e);
        }
    }

    public void setEnterPluginFrom(int type) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }
            ipcHandler.setEnterPluginFrom(type);
            DebugLoggerHelper.log("setEnterPluginFrom--from" + type);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void checkSdkState(Context context) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void loginOut(Context context) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }
            ipcHandler.loginOut(context);
            DebugLoggerHelper.log("CallQttLiveApiManager--loginOut");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void initAppOnCreate(Application application) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }
            ipcHandler.initAppOnCreate(application);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void handleWechatPay(int code) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return;
            }
            if (ipcHandler == null) {
                return;
            }
            // The pay result code goes to the plugin unchanged.
            ipcHandler.handleWechatPay(code);
            DebugLoggerHelper.log("CallQttLiveApiManager--handleWechatPay--code" + code);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Result codes the caller reports: 0 means the jump was requested, 1 means UquLive.getInstance().isPluginLoaded() was
     * false, 2 means there is no IPC handler, 3 means the call threw.
     */
    public int jumpToLiveRoom(String uid, int from) {
        try {
            if (!UquLive.getInstance().isPluginLoaded()) {
                return 1;
            }
            if (ipcHandler == null) {
                return 2;
            }

            // Uses the application context from ContextUtil, so this method takes no context
            // argument from the caller.
            ipcHandler.jumpToLiveRoom(ContextUtil.getContext(), uid, from);
            DebugLoggerHelper.log("CallQttLiveApiManager--jumpToLiveRoom");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return 3;
        }
        // Reached only when the handler call returned without throwing; whether the plugin
        // actually opened the room is not known at this point.
        return 0;
    }




}
