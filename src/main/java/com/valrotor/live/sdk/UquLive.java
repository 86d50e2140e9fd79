/*
 * Entry point that starts the plugin framework for a host app in its main process. initialize
 * checks its arguments and the process, stores the application, callback and platform id, and then
 * setupPlugins configures AndPluginManager, registers two plugin callbacks and starts it. One
 * callback hands the host's IPLCallHostInterface to each plugin in onPluginPreAppOnCreate. The
 * other notifies Callback.onPluginReady and tags Bugly crash reports when a plugin loads.
 * startCloudPlugins reads the stored application, which stays null until initialize has passed the
 * process check.
 */
package com.valrotor.live.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.Configure;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.log.ReportInject;
import com.tencent.bugly.crashreport.CrashReport;
import com.valrotor.live.sdk.plugins.CloudPluginManager;
import com.valrotor.live.sdk.plugins.PluginCallbackAdapter;
import com.valrotor.live.sdkbridge.CallHandle;
import com.valrotor.live.sdkbridge.IPLCallHostInterface;

import java.io.File;

public class UquLive {

    /**
     * Created on the first getInstance call, which is synchronized so only one instance is built.
     */
    private static UquLive instance;

    private Application application;
    private Callback callback;
    private String platformId;

    public synchronized static UquLive getInstance() {
        if (instance == null) {
            instance = new UquLive();
        }
        return instance;
    }

    /**
     * Supplied by the host. Only onPluginReady is called from this class, each time a plugin
     * reports loaded.
     */
    public interface Callback {
        boolean isEnabled();

        String getUserId();

        String getToken();

        void onPluginReady();
    }

    /**
     * @param callHostInterface 宿主的实现接口
     * @param platformId 平台ID
     * @param callback 回调
     * @param report 上报
     */
    public void initialize(Application application, IPLCallHostInterface callHostInterface,
                           String platformId, boolean isDebug, Callback callback, ReportInject report) {
        // The argument checks come before the process check, so bad arguments throw in every
        // process.
        if (application == null) throw new IllegalArgumentException("application is null in initialize");
        if(TextUtils.isEmpty(platformId)) throw new IllegalArgumentException("platformId shouldn't be empty!!");

        String packName = application.getPackageName();
        //在主进程里面初始化
        String proc = Env.getProcessName(application);
        // Only the main process, whose name equals the package name, continues. In a process named
        // "com.app:push" for package "com.app", nothing is stored or set up.
        if (TextUtils.isEmpty(proc) || TextUtils.isEmpty(packName) || !TextUtils.equals(proc,packName))
            return;

        this.application = application;
        this.callback = callback;
        this.platformId = platformId;

        setupPlugins(application, report, callHostInterface, isDebug, callback);
    }

    public Callback getCallback() {
        return callback;
    }

    public String getPlatformId() { return platformId; }

    public void startCloudPlugins(boolean proxyWebView) {
        // Runs only from API 14 (ICE_CREAM_SANDWICH) through Constants.MAX_SDK_VERSION, which is
        // 28. On API 29 the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT > Constants.MAX_SDK_VERSION) {
            return;
        }

        CloudPluginManager.getInstance().fetchPlugins(application, proxyWebView);
    }

    public boolean isPluginLoaded() {
        AndPluginManager apm = AndPluginManager.getInstance();
        if (apm != null) {
            // Asks about the plugin named by BuildConfig.PLUGIN_NAME. Without a manager the answer
            // is false.
            return apm.checkPluginLoaded(BuildConfig.PLUGIN_NAME);
        }
        return false;
    }

    /**
     * @param report 上报
     * @param callHostInterface 宿主的实现接口
     * @param isDebug debug模式
     * @param callback 回调
     */
    @SuppressLint("ObsoleteSdkInt")
    private void setupPlugins(Application application, ReportInject report,
                              final IPLCallHostInterface callHostInterface, boolean isDebug,
                              final Callback callback) {
        // Same API window as startCloudPlugins. Outside it, the plugin framework is never
        // initialized.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT > Constants.MAX_SDK_VERSION) {
            return;
        }

        try {
            final String versionName = Env.getVersionName(application);
            // Without a version name, AndPluginManager is not initialized at all.
            if (TextUtils.isEmpty(versionName)) {
                return;
            }

            AndPluginManager.initialize(application, versionName);
            int versionCode = Env.getVersionCode(application);
            Configure configure = new Configure();
            configure.debug = isDebug;
            configure.appVersionCode = String.valueOf(versionCode);
            configure.appVersionName = versionName;
            // getExternalCacheDir may return null, and File then treats "debug" as a relative
            // path.
            configure.debugDir = new File(application.getExternalCacheDir(), "debug").getPath();

            // The report injection and both callbacks are added before setConfig and startup are
            // called.
            AndPluginManager.getInstance().addReportInject(report);
            registerPluginCallback(callback);
            registerCallHost(callHostInterface);
            AndPluginManager.getInstance().setConfig(configure);
            AndPluginManager.getInstance().startup();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    private void registerCallHost(final IPLCallHostInterface callHostInterface) {
        AndPluginManager manager = AndPluginManager.getInstance();
        if (manager == null) return;
        // Each plugin receives the host interface through attachHost when the manager calls
        // onPluginPreAppOnCreate.
        manager.addCallback(new PluginCallbackAdapter() {
            @Override
            public void onPluginPreAppOnCreate(LoadedPlugin pi) {
                super.onPluginPreAppOnCreate(pi);
                attachHost(pi, callHostInterface);
            }
        });
    }

    private void attachHost(LoadedPlugin plugin, IPLCallHostInterface callHostInterface) {
        if (plugin == null) return;
        ClassLoader classLoader = plugin.getPluginClassLoader();
        try {
            // CallHandle is loaded through the plugin's class loader, which can yield a different
            // class from the host's CallHandle. The static attach(String, Object) is therefore
            // found and invoked by reflection, keyed by the interface's class name.
            Class<?> c = classLoader.loadClass(CallHandle.class.getName());
            c.getMethod("attach", String.class, Object.class).invoke(null, IPLCallHostInterface.class.getName(), callHostInterface);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void registerPluginCallback(final Callback callback) {
        AndPluginManager manager = AndPluginManager.getInstance();

        if (manager == null) return;

        manager.addCallback(new PluginCallbackAdapter() {

            @Override
            protected void onLoaded(String pluginId, String versionName) {
                super.onLoaded(pluginId, versionName);

                // Two separate try blocks keep a failing onPluginReady from skipping the
                // crash-report tag.
                try {
                    if(callback != null) {
                        callback.onPluginReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // If the Bugly class cannot be found, Class.forName throws and the tag step is
                    // skipped.
                    Class.forName("com.tencent.bugly.crashreport.CrashReport");
                    Log.d("plugin bugly1", "onSuccess: " + CrashReport.getUserId());
                    // Appends "|pluginId-versionName" to the current Bugly user id. For example,
                    // id "u1" with plugin "uqulive" at version "1.2" gives "u1|uqulive-1.2", and
                    // each further load appends again.
                    CrashReport.setUserId(String.format("%s|%s-%s", CrashReport.getUserId(), pluginId, versionName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void reportPluginStatus(String pluginId, String versionName) {

    }
}
