package com.selvirel.video.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The start-up steps of the Application, and which process this is (main, ":background", ":aux").
 */
public class InitStepHelper {

    private static final InitStepHelper INSTANCE = new InitStepHelper();
    private String channel;
    private boolean lazyDone;
    private boolean loggingOn;
    private boolean pushOn;

    public static InitStepHelper getInstance() {
        return INSTANCE;
    }

    public boolean isMainProcess(String processName) {
        return TextUtils.equals(processName, ContextUtil.getContext().getPackageName());
    }

    public boolean isBackgroundProcess(String processName) {
        return processName != null && processName.endsWith(":background");
    }

    public boolean isAuxProcess(String processName) {
        return processName != null && processName.endsWith(":aux");
    }

    /** The channel of a release build: the one written into the apk, else the stored one. */
    public void initChannel(boolean forceDomain, String channel, Application application) {
        this.channel = TextUtils.isEmpty(channel) ? SpUtil.get("key_channel", "") : channel;
        SpUtil.put("key_channel", this.channel);
    }

    /** The first step: the default EventBus with the app's subscriber index (EvIndexSocial). */
    public void initOnStart(Application application, boolean isDebug) {
        EventBusBuilder builder = EventBus.builder().logNoSubscriberMessages(isDebug).sendNoSubscriberEvent(false);
        try {
            builder.addIndex((SubscriberInfoIndex) Class.forName("com.selvirel.video.EvIndexSocial").newInstance());
        } catch (Exception e) {
            Log.w("InitStepHelper", "EvIndexSocial is not in the build: subscribers are found by reflection");
        }
        try {
            builder.installDefaultEventBus();
        } catch (EventBusException e) {
            // the default bus exists already (a second Application in the same process)
        }
    }

    public void initLazy() {
        lazyDone = true;
    }

    public void initLogging(Application application, boolean on) {
        loggingOn = on;
    }

    public void initPush(Application application) {
        pushOn = true;
    }
}
