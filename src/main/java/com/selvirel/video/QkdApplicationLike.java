/*
 * Runs app startup as a delegate of Tinker's application class. The base-context step prepares
 * MultiDex and installs Tinker through Beta. onCreate then sets up services in a fixed order of
 * steps, each wrapped in named timer start and end calls labelled with the process name. The
 * process name also decides which steps run; the ':launcher' process skips nearly all of them.
 * Memory callbacks clear the image pipeline's memory cache, and onTerminate shuts down Beta and
 * the IM client.
 */
package com.selvirel.video;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.push.meizu.ChannelManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.manager.JFIdentifierManager;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.activity.LoadDexActivity;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.DexLog;
import com.selvirel.video.qkdbase.util.KeepQAppLiveStrategyManager;
import com.selvirel.video.utils.ApplicationInitializeHelper;
import com.selvirel.video.utils.InitStepHelper;
import com.selvirel.video.utils.Variables;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.commonsdk.UMConfigure;

import statistic.QkdDataTrackerProvider;
import statistic.report.DataTrackerWrapper;

public class QkdApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "QkdApplicationLike";
    /**
     * Set from getApplication() at the start of onCreate; later steps, doInitOnMainProcess and
     * onLowMemory read it.
     */
    private Application mApplication;

    public QkdApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //禁用dex加速日志
        DexLog.setEnabled(false);
        DexLog.log("loadDex", "App attachBaseContext ");
        if (!quickStart(base)) {
            if (Build.VERSION.SDK_INT < 21) {//掉一根系统的方法，需要大于14小于21才需要
                if (needWait(base)) {
                    // Blocks this thread while LoadDexActivity is shown, for a little over 15
                    // seconds at most. MultiDex.install runs afterwards whether the wait ended on
                    // a digest match or on the time limit.
                    waitForDexopt(base);
                }
                MultiDex.install(base);
            }
        }
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TimeConsumingHelper.getInstance().start("App");
        TimeConsumingHelper.getInstance().start("Application");
        if (mApplication == null) {
            mApplication = getApplication();
        }

        // The ':launcher' process stops here, so no SDK, push or tracking setup happens in it.
        if (quickStart(mApplication)) {
            return;
        }
        // Must come before the ContextUtil.getContext() calls used by the data tracker below and
        // by onTrimMemory.
        ContextUtil.init(mApplication);
        // Serves both as the prefix of each step's timer label and as the key for the per-process
        // branches below.
        String processName = OS.getProcessName();
        AppInitializeHelper.init();
        {
            TimeConsumingHelper.getInstance().start(processName + "--step_1");
            try {
                JFIdentifierManager.getInstance().initIdentifier(mApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // forceDomain is set from the stored test-device flag before initEnvironment.
            // initChannel, initLogging and doInitOnMainProcess read it again later.
            TestEnvironmentUtil.forceDomain = SpUtil.getBoolean("key_is_test_device", false);
            TestEnvironmentUtil.initEnvironment(Variables.isDebug);
            TimeConsumingHelper.getInstance().end(processName + "--step_1");
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--step_2");
            // Debug builds skip channel setup; release builds pass the channel that
            // WalleChannelReader reads from the installed APK.
            if (!Variables.isDebug) {
                InitStepHelper.getInstance().initChannel(TestEnvironmentUtil.forceDomain, WalleChannelReader.getChannel(mApplication.getApplicationContext()), mApplication);
            }
            TimeConsumingHelper.getInstance().end(processName + "--step_2");
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--step_7");
            InitStepHelper.getInstance().initOnStart(getApplication(), Variables.isDebug);
            TimeConsumingHelper.getInstance().end(processName + "--step_7");
        }

        // Only the main process gets the IM client, the router, the main-process tasks and
        // keep-alive turned on. A background process turns keep-alive off, and any other process
        // does neither.
        if (InitStepHelper.getInstance().isMainProcess(processName)) {
            TimeConsumingHelper.getInstance().start("doInitOnMainProcess");
            //初始化现在在主进程
            doInitOnMainProcess();
            ApplicationInitializeHelper.getInstance().initMainProcessTasks();
            //开启保活设定
            KeepQAppLiveStrategyManager.getInstance().setKeepAlive(true);
            TimeConsumingHelper.getInstance().end("doInitOnMainProcess");
        } else if (InitStepHelper.getInstance().isBackgroundProcess(processName)) {
            KeepQAppLiveStrategyManager.getInstance().setKeepAlive(false);
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--step_3");
            // Runs in every process that got past the launcher check, unlike the main-process
            // block above.
            DataTrackerWrapper.init(ContextUtil.getContext(), new QkdDataTrackerProvider());
            TimeConsumingHelper.getInstance().end(processName + "--step_3");
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--initQttLiveSdk");
            QttLiveManager.getInstance().initSdk(TestEnvironmentUtil.isTestEnvironment(),
                    AppUtil.getAppId(mApplication),
                    DeviceUtil.getDeviceCode(mApplication));
            TimeConsumingHelper.getInstance().end(processName + "--initQttLiveSdk");
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--step_5");
            InitStepHelper.getInstance().initLazy();
            TimeConsumingHelper.getInstance().end(processName + "--step_5");
        }
        //init app
        App.debug(Variables.isDebug);
        {
            TimeConsumingHelper.getInstance().start(processName + "--step_4");
            // Background tasks run only in the auxiliary and main processes.
            if (InitStepHelper.getInstance().isAuxProcess(processName) || InitStepHelper.getInstance().isMainProcess(processName)) {
                ApplicationInitializeHelper.getInstance().initBackgroundTasks();
            }
            TimeConsumingHelper.getInstance().end(processName + "--step_4");
        }
        {
            TimeConsumingHelper.getInstance().start(processName + "--step_6");
            InnoManager.init(getApplication());
            TimeConsumingHelper.getInstance().end(processName + "--step_6");
        }

        {
            TimeConsumingHelper.getInstance().start(processName + "--step_8");
            // Receives true on debug builds and on devices carrying the stored test-device flag.
            InitStepHelper.getInstance().initLogging(mApplication, Variables.isDebug || TestEnvironmentUtil.forceDomain);
            TimeConsumingHelper.getInstance().end(processName + "--step_8");
        }
        {
            TimeConsumingHelper.getInstance().start(processName + "--step_9");
            InitStepHelper.getInstance().initPush(mApplication);
            // initPush always runs. UMConfigure is set up only on MIUI, on a ROM version of 10 or
            // higher as PushUtil reports it, or when ChannelManager reports push support.
            if (DeviceUtil.isMIUI() || PushUtil.getRomVersion() >= 10 || ChannelManager.isSupportPush(mApplication)) {
                UMConfigure.init(mApplication, "YOUR_UMENG_APP_KEY", WalleChannelReader.getChannel(mApplication), UMConfigure.DEVICE_TYPE_PHONE, null);
            }
            TimeConsumingHelper.getInstance().end(processName + "--step_9");
        }
        TimeConsumingHelper.getInstance().end("Application");
    }

    /**
     * Called only from the main-process branch of onCreate. It creates the IM client first, then
     * registers the lifecycle callbacks, then the router with its three module names.
     */
    private void doInitOnMainProcess() {
        {
            TimeConsumingHelper.getInstance().start("--step_10");
            IMManager.getInstance().createClient(Variables.isDebug || TestEnvironmentUtil.forceDomain);
            TimeConsumingHelper.getInstance().end("--step_10");
        }
        //注册app前后台状态回掉
        mApplication.registerActivityLifecycleCallbacks(AppLifeBroker.getCallbacks());
        {
            //初始化路由
            Router.initialize(new Configuration.Builder()
                    .setDebuggable(Variables.isDebug)
                    .registerModules(
                            "module_qkdbase",
                            "module_qkduser",
                            "module_qkdsocial"
                    )
                    .build()
            );
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-end devices keep their memory cache here; other devices drop it. The empty catch
        // absorbs failures such as Fresco's factory not being initialised in this process, in
        // which case getInstance throws.
        if (!DevicePerUtil.isLowDevice(mApplication)) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 60 ComponentCallbacks2.TRIM_MEMORY_MODERATE
        if (level >= 60) {
            try {
                if (!DevicePerUtil.isLowDevice(ContextUtil.getContext())) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A substring test, so any process name containing ':launcher' counts. It is called with the
     * base context from onBaseContextAttached and with the application from onCreate.
     */
    public boolean quickStart(Context context) {
        if (StringUtils.contains(OS.getProcessName(context), ":launcher")) {
            DexLog.log("loadDex", ":launcher start!");
            return true;
        }
        return false;
    }

    private boolean needWait(Context context) {
        String dexSha1 = OS.getDex2Sha1(context);
        DexLog.log("loadDex", "dex2-sha1 " + dexSha1);
        // Mode 4 is MODE_MULTI_PROCESS, which makes this call reload the file after another
        // process has changed it, so each poll in waitForDexopt sees the current value.
        SharedPreferences preferences = context.getSharedPreferences(AppUtil.getSpName(), 4);
        String savedSha1 = preferences.getString("dex2-SHA1-Digest", "");
        return !TextUtils.equals(dexSha1, savedSha1);
    }

    public void waitForDexopt(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), LoadDexActivity.class.getName());
        intent.setComponent(componentName);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000), which is required when starting an
        // activity from a non-activity context such as this base context.
        intent.addFlags(268435456);
        context.startActivity(intent);
        long startTime = System.currentTimeMillis();

        // Polls every 300 ms and gives up once 15000 ms have passed. For example, a check at 14900
        // ms sleeps, and the next check at about 15200 ms returns. An interrupt is only printed,
        // and the loop goes on.
        while (this.needWait(context)) {
            try {
                long elapsed = System.currentTimeMillis() - startTime;
                DexLog.log("loadDex", "wait ms :" + elapsed);
                if (elapsed >= 15000L) {
                    return;
                }

                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // Beta and IM shutdown does not run.
        super.onTerminate();
        Beta.unInit();
        IMManager.getInstance().shutdownClient();
    }
}
