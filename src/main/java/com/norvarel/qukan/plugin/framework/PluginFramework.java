/*
 * Lets a host app run code from separately installed APK plugins by replacing process-wide Android
 * objects through reflection. init stores the host Application and obtains the
 * InstalledPluginManager, then hooks the LayoutInflater constructor cache (API 23 and below), the
 * support Fragment class map, the ActivityThread Instrumentation and main Handler callback, and
 * the IActivityManager singleton. install copies and optimizes a plugin file through
 * PluginInstallWorker and, outside a debug host, checks it with PluginInstallVerifier;
 * loadInstalledPlugin loads it into memory, injects it and registers it by package name. getClass,
 * isPackageInstalled and getPluginLoadedApkByPkgName read that registry, so they see only plugins
 * loaded earlier. init must run first, since the other methods use the static hostContext and
 * pluginManager it sets.
 */
package com.norvarel.qukan.plugin.framework;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Singleton;
import android.view.LayoutInflater;

import com.norvarel.qukan.plugin.DebugHelper;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.activity.InstalledPluginManager;
import com.norvarel.qukan.plugin.framework.activity.PluginInstrumentation;
import com.norvarel.qukan.plugin.framework.compatibility.AlwaysEmptySparseArrayMap;
import com.norvarel.qukan.plugin.framework.compatibility.InflaterSysCacheConstructorMap;
import com.norvarel.qukan.plugin.framework.runtime.fragment.FragmentWrapper;
import com.norvarel.qukan.plugin.framework.service.ActivityManagerProxy;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class PluginFramework {

    /**
     * Filled on the first call to getHostInstrumentation from whatever
     * ActivityThread.getInstrumentation returns at that moment, then reused.
     */
    private static Instrumentation hostInstrumentation;
    private static InstalledPluginManager pluginManager;
    /**
     * Set only when hookInstrumentation reaches its last step; stays null if any earlier step
     * throws.
     */
    private static Instrumentation pluginInstrumentation;
    private static Application hostContext;
    public static final ArrayList<Application.ActivityLifecycleCallbacks>
            sActivityLifecycleCallbacks = new ArrayList<>();

    public static void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks
                                                                  acl){
    }

    public static void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks
                                                                    acl){
    }

    /**
     * Each hook catches its own exceptions, so init returns normally even when some hooks fail,
     * leaving those parts of the system unreplaced.
     */
    public synchronized static void init(Application hostContext) {
        // A null host fails here, before any static field is written.
        Preconditions.checkNotNull(hostContext);
        PluginFramework.hostContext = hostContext;
        PluginFramework.pluginManager = InstalledPluginManager.ins(hostContext);
        // pluginManager must already be set, because hookInstrumentation passes it to
        // PluginInstrumentation and hookSystemServices calls setActivityManager on it.
        hookLayoutInflater();
        hookInstrumentation();
        hookSomethingUseless();
        hookSystemServices();
    }

    private static void hookSystemServices() {
        try {
            Singleton<IActivityManager> defaultSingleton;
            // The IActivityManager singleton is read from
            // ActivityManager.IActivityManagerSingleton on Android 8.0 and later, and from
            // ActivityManagerNative.gDefault before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                defaultSingleton = Reflector.on(ActivityManager.class).field("IActivityManagerSingleton").get();
            }else {
                defaultSingleton = Reflector.on(ActivityManagerNative.class).field("gDefault").get();
            }
            // hook getDefault method
            IActivityManager hostActivityManager = defaultSingleton.get();
            // The proxy implements only IActivityManager and routes every call to an
            // ActivityManagerProxy that wraps the real manager taken from the singleton.
            IActivityManager proxy = (IActivityManager) Proxy.newProxyInstance(
                    hostContext.getBaseContext().getClassLoader(),
                    new Class[]{IActivityManager.class}
                    , createActivityManagerProxy(hostActivityManager));
            // Overwriting Singleton.mInstance makes later get() calls on the singleton return the
            // proxy instead of the real manager.
            Reflector.with(defaultSingleton).field("mInstance").set(proxy);
            // Reading the value back confirms the write took effect; only then is the proxy handed
            // to pluginManager, so a failed write leaves the manager without it.
            if (defaultSingleton.get() == proxy) {
                pluginManager.setActivityManager(proxy);
                Log.d("qtt_plugin", "hookSystemServices succeed : " + proxy);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; the process keeps the unhooked activity manager.
            Log.w("qtt_plugin", e);
        }
    }

    private static ActivityManagerProxy createActivityManagerProxy(IActivityManager hostActivityManager) throws Exception {
        return new ActivityManagerProxy(hostActivityManager);
    }

    private static void hookSomethingUseless() {
        try{
            // Passing null as the target writes the static field, so the replacement is shared by
            // every support Fragment in the process.
            Reflector.on(Fragment.class).field("sClassMap").set(null,
                    AlwaysEmptySparseArrayMap.INS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void hookInstrumentation() {

        try {
            // get origin activityThread
            final ActivityThread activityThread = ActivityThread.currentActivityThread();
            // The original Instrumentation is kept and handed to the plugin one so it can delegate
            // to it.
            Instrumentation originInstrumentation = activityThread.getInstrumentation();
            // create plugin's Instrumentation
            PluginInstrumentation pluginInstrumentation = createInstrumentation(originInstrumentation);

            // replace host's
            Reflector.with(activityThread).field("mInstrumentation").set(pluginInstrumentation);

            // getHandler returns the ActivityThread main-thread Handler; a Handler consults its
            // mCallback before its own handleMessage, so installing a callback lets
            // PluginInstrumentation see each message first.
            final Handler mHInstance = Reflector.with(activityThread)
                    .method("getHandler").call();
            Reflector mCallbackReflector = Reflector.with(mHInstance).field("mCallback");

            // The existing callback is saved before being overwritten so it can still be chained;
            // it may be null when none was set.
            pluginInstrumentation.setOriginCallback(
                    (Handler.Callback) mCallbackReflector.get());

            mCallbackReflector.set(pluginInstrumentation);
            // This assignment runs last, so a non-null value means every step above succeeded.
            PluginFramework.pluginInstrumentation = pluginInstrumentation;
            Log.d("qtt_plugin", "hookInstrumentationAndHandler succeed : "
                    + PluginFramework.pluginInstrumentation);
        } catch (Exception e) {
            Log.w("qtt_plugin", e);
        }
    }

    private static PluginInstrumentation createInstrumentation(final Instrumentation
                                                                       instrumentation) {
        return new PluginInstrumentation(pluginManager, instrumentation);
    }

    private static void hookLayoutInflater() {
        // On API levels above 23 the LayoutInflater cache is left as is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                Reflector.on(LayoutInflater.class).field("sConstructorMap").set(null, new InflaterSysCacheConstructorMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Application getHostContext() {
        return hostContext;
    }

    /**
     * Empty arguments are rejected before any file work; install failures raise InstallException
     * and verification failures raise VerifyException, and the plugin is not loaded or registered
     * here.
     */
    public static InstalledPlugin install(final String downloadedPluginFilePath,
                                          final String name,
                                          final String version,
                                          final String pluginsRepoDir)
            throws InstallException, VerifyException {

        if (TextUtils.isEmpty(downloadedPluginFilePath) || TextUtils.isEmpty(pluginsRepoDir)
                || TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {

            String exMsg = String.format("invalid install params with %s and %s, %s-%s",
                    downloadedPluginFilePath,
                    pluginsRepoDir,
                    name,
                    version);

            PluginLogUtil.log("qtt_plugin", exMsg);
            throw new InstallException(exMsg);
        }

        InstalledPlugin installedPlugin =
                PluginInstallWorker.hire(
                        downloadedPluginFilePath, name, version, pluginsRepoDir).work();

        // In a debug host verification is skipped and the installed plugin is returned unchecked.
        boolean isDebugHost = DebugHelper.inDebugHost();
        if (!isDebugHost) {
            PluginInstallVerifier verifier = PluginInstallVerifier.hire(installedPlugin, hostContext);
            verifier.verify();
        }

        return installedPlugin;
    }

    public static LoadedPlugin loadInstalledPlugin(final InstalledPlugin installedPlugin)
            throws LoadException {

        // Each call builds a new LoadedPlugin from the install record and the host context saved
        // by init.
        LoadedPlugin loadedPlugin = new LoadedPlugin(installedPlugin, hostContext);
        // elapsedRealtime is monotonic, so the logged duration is unaffected by wall-clock
        // changes.
        long startTs = SystemClock.elapsedRealtime();

        PluginLogEntity pluginLogEntity = PluginLogEntity.make(loadedPlugin.getName(),
                loadedPlugin.getVersion());

        try {
            loadedPlugin.loadToMem(false);
            Injection.inject(loadedPlugin);
            // Registered under the plugin package name only after loading and injection both
            // succeed; getClass and isPackageInstalled look up this key.
            pluginManager.addLoadedPlugin(loadedPlugin.getPluginPackageName(), loadedPlugin);
            PluginLogger.addLog(pluginLogEntity,
                    "plugin_inject",
                    SystemClock.elapsedRealtime() - startTs);
        } catch (LoadException loadException) {
            loadException.printStackTrace();
            PluginLogger.addLog(pluginLogEntity,
                    "plugin_inject",
                    loadException,
                    SystemClock.elapsedRealtime() - startTs);
            // Rethrown after logging so the caller sees the failure and the plugin stays
            // unregistered.
            throw loadException;
        }
        return loadedPlugin;
    }

    public static Fragment getFragment(String packageName, String className) {
        return getFragment(packageName, className, null);
    }

    /**
     * Returns a FragmentWrapper, not the plugin fragment itself; the target travels in its
     * arguments under the keys fragment_package and fragment_class.
     */
    public static Fragment getFragment(String packageName, String fragmentClass, Bundle bundle) {
        FragmentWrapper fragmentWrapper = new FragmentWrapper();
        // A caller-supplied bundle is modified in place, overwriting any existing values for those
        // two keys.
        Bundle targetBundle = bundle;
        if (targetBundle == null) {
            targetBundle = new Bundle();
        }
        targetBundle.putString("fragment_package", packageName);
        targetBundle.putString("fragment_class", fragmentClass);
        fragmentWrapper.setArguments(targetBundle);
        return fragmentWrapper;
    }

    public static Class<?> getClass(String pkgName, String className) throws ClassNotFoundException {
        LoadedPlugin loadedPlugin = pluginManager.getLoadedPlugin(pkgName);
        // A package that was never loaded is reported as ClassNotFoundException naming the
        // requested class.
        if (loadedPlugin == null) {
            throw new ClassNotFoundException(className);
        }
        Class<?> clazz = loadedPlugin.getPluginClassLoader().loadClass(className);
        PluginLogUtil.log("qtt_plugin", "class with name: " + className + " loaded!!");
        return clazz;
    }

    public static LoadedPlugin getPluginLoadedApkByPkgName(String packageName) {
        return pluginManager.getLoadedPlugin(packageName);
    }

    /**
     * Checks loaded plugins, so a plugin that is installed but not yet loaded reports false.
     */
    public static boolean isPackageInstalled(String packageName) {
        return pluginManager.getLoadedPlugin(packageName) != null;
    }

    /**
     * Throws LoadException if reflection fails or yields null; after the first non-null result the
     * cached value is returned without reflection.
     */
    static Instrumentation getHostInstrumentation() throws LoadException {
        if (hostInstrumentation == null) {
            try {
                hostInstrumentation = Reflector.with(
                        Reflector.on("android.app.ActivityThread")
                                .method("currentActivityThread").call())
                        .method("getInstrumentation")
                        .call();
            } catch (Reflector.ReflectedException e) {
                e.printStackTrace();
            }
            if (hostInstrumentation == null) {
                throw new LoadException("can't get host instrumentation...");
            }
        }
        return hostInstrumentation;
    }

    public static InstalledPluginManager getPluginManager() {
        return pluginManager;
    }
}
