/*
 * Keeps the registry of loaded plugins and rewrites outgoing activity intents so they can reach
 * plugin code. transformIntent resolves an intent that has no component, or one aimed at the host
 * package, against the loaded plugins. markIntentIfNeeded then records the real plugin target in
 * extras and categories, and swaps the component for a host stub activity chosen from the target's
 * launch mode and theme. The plugin map is static, so every instance shares it, while the service
 * maps and the activity manager belong to one instance. Each remembered Service is paired with a
 * counter that starts at zero.
 */
package com.norvarel.qukan.plugin.framework.activity;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InstalledPluginManager {

    /**
     * Created lazily by ins, so the context of the first caller becomes the host context.
     */
    private static InstalledPluginManager INSTANCE;

    private final Context mHostContext;
    private final String hostPackageName;

    /**
     * Keyed by plugin package name. A ConcurrentHashMap lets plugins be added and looked up from
     * different threads.
     */
    private static Map<String, LoadedPlugin> mLoadedPlugins = new ConcurrentHashMap<>();

    /**
     * mServices and mServiceCounters are written together under the mServices lock. mBoundServices
     * maps a service connection binder to the intent it was bound with, under its own lock.
     */
    private ArrayMap<ComponentName, Service> mServices = new ArrayMap();
    private ArrayMap<IBinder, Intent> mBoundServices = new ArrayMap();
    private ArrayMap<Service, AtomicInteger> mServiceCounters = new ArrayMap<>();

    private IActivityManager activityManager;

    public InstalledPluginManager(Context hostContext) {
        mHostContext = hostContext;
        hostPackageName = mHostContext.getPackageName();
    }

    /**
     * Synchronized, so two threads cannot each create an instance. Later calls return the existing
     * one and ignore their context argument.
     */
    public synchronized static InstalledPluginManager ins(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new InstalledPluginManager(context);
        }

        return INSTANCE;
    }

    /**
     * Rewrites the intent in place and returns the same object. Explicit intents aimed at another
     * package pass unchanged. Example: an implicit intent that a plugin activity declares gets
     * that activity's package and class as its component; if no plugin matches, the intent comes
     * back untouched.
     */
    public Intent transformIntent(Intent intent) {

        ComponentName component = intent.getComponent();
        if (component == null || component.getPackageName().equals(hostPackageName)) {
            ResolveInfo resolveInfo = resolveActivity(intent);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                intent.setComponent(component);
            }

        }
        return intent;
    }

    /**
     * Asks each plugin in map iteration order and returns the first non-null match. If two plugins
     * match, which one wins depends on ConcurrentHashMap ordering. Returns null when no plugin is
     * loaded.
     */
    private ResolveInfo resolveActivity(Intent intent) {

        if (!hasLoadedPlugins()) {
            return null;
        }
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            ResolveInfo resolveInfo = loadedPlugin.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                return resolveInfo;
            }
        }
        return null;
    }

    private boolean hasLoadedPlugins() {
        return mLoadedPlugins != null && mLoadedPlugins.size() > 0;
    }

    /**
     * Uses the same first-match search as resolveActivity, but for services. The flags argument is
     * not forwarded; 0 is always passed.
     */
    public ResolveInfo resolveService(Intent intent, int flags) {

        if (!hasLoadedPlugins()) {
            return null;
        }
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            ResolveInfo resolveInfo = loadedPlugin.resolveService(intent, 0);
            if (resolveInfo != null) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * 启动插件 LoadedActivity  否则 启动在宿主里
     * @param intent
     */
    public void markIntentIfNeeded(Intent intent) {

        // Intents without an explicit component are left alone, so transformIntent must run first
        // to give an implicit intent one.
        if (intent.getComponent() == null) {
            return;
        }

        String targetPackageName = intent.getComponent().getPackageName();
        String targetClassName = intent.getComponent().getClassName();
       LoadedPlugin loadedPlugin = getLoadedPlugin(targetPackageName);
        // Host-package targets, and packages with no loaded plugin, stay as they are. The extras
        // class loader lets plugin Parcelable extras unparcel. The categories carry the real
        // package and class so PluginHelper.getComponent can recover them after the stub replaces
        // the component. Example: target com.a/com.a.Main adds "com.norvarel.Serv.tp.com.a",
        // "com.norvarel.Serv.tc.com.a.Main" and "com.norvarel.T_PKGNAME::com.a".
        if (!targetPackageName.equals(mHostContext.getPackageName()) && loadedPlugin != null) {
            intent.setExtrasClassLoader(loadedPlugin.getPluginClassLoader());
            intent.putExtra("is_plugin", true);
            intent.putExtra("target_package", targetPackageName);
            intent.putExtra("target_activity", targetClassName);

            intent.addCategory("com.norvarel.Serv.tp." + targetPackageName);
            intent.addCategory("com.norvarel.Serv.tc." + targetClassName);
            intent.addCategory("com.norvarel.T_PKGNAME::" + targetPackageName);
            dispatchStubActivity(intent);
        }
    }

    /**
     * Runs after the categories are added, so getLoadedPlugin(intent) reads the target back
     * through PluginHelper.getComponent. Throws when the plugin has no activity info for the
     * component. A theme is built from plugin resources with the target's theme applied, and is
     * passed with the launch mode to StubActivityManager. The returned stub name is then set
     * against the host package.
     */
    private void dispatchStubActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        String targetClassName = intent.getComponent().getClassName();
        LoadedPlugin loadedPlugin = getLoadedPlugin(intent);
        ActivityInfo info = loadedPlugin.getPluginActivityInfo(component);
        if (info == null) {
            throw new RuntimeException("can not find " + component);
        }
        int launchMode = info.launchMode;
        int theme = info.theme;
        Resources.Theme hostTheme = loadedPlugin.getPluginResources().newTheme();
        hostTheme.applyStyle(theme, true);
        String stubActivityName = StubActivityManager.getStubActivity(targetClassName,
                launchMode, hostTheme);

        Log.i("qtt_plugin", String.format("dispatchStubActivity,[%s -> %s]", targetClassName, stubActivityName));
        intent.setClassName(mHostContext, stubActivityName);
    }

    public void addLoadedPlugin(String packageName, LoadedPlugin plugin) {
        mLoadedPlugins.put(packageName, plugin);
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        return mLoadedPlugins.get(packageName);
    }

    public LoadedPlugin getLoadedPlugin(ComponentName component) {
        return component == null ? null : getLoadedPlugin(component.getPackageName());
    }

    public LoadedPlugin getLoadedPlugin(Intent intent) {
        return getLoadedPlugin(PluginHelper.getComponent(intent));
    }

    public Context getHostContext() {
        return mHostContext;
    }

    /**
     * A later intent for the same binder replaces the earlier one. removeIServiceConnection
     * returns the stored intent, or null if the binder was never added.
     */
    public void addIServiceConnection(IBinder iServiceConnBinder, Intent intent) {
        synchronized (mBoundServices) {
            mBoundServices.put(iServiceConnBinder, intent);
        }
    }

    public Intent removeIServiceConnection(IBinder iServiceConnBinder) {
        synchronized (mBoundServices) {
            return mBoundServices.remove(iServiceConnBinder);
        }
    }

    /**
     * Replaces any service already stored for the component and gives the new service a fresh
     * counter at zero.
     */
    public void rememberService(ComponentName component, Service service) {
        synchronized (mServices) {
            mServices.put(component, service);
            mServiceCounters.put(service, new AtomicInteger(0));
        }
    }

    /**
     * Removes both the service and its counter. Returns null when nothing was remembered for the
     * component.
     */
    public Service forgetService(ComponentName component) {
        synchronized (mServices) {
            Service service = mServices.remove(component);
            mServiceCounters.remove(service);
            return service;
        }
    }

    public boolean isServiceAvailable(ComponentName component) {
        return mServices.containsKey(component);
    }

    public Service getService(ComponentName component) {
        return mServices.get(component);
    }

    public AtomicInteger getServiceCounter(Service service) {
        return mServiceCounters.get(service);
    }

    /**
     * Only stored here, for reading through getActivityManager. It is null until set.
     */
    public void setActivityManager(IActivityManager activityManager){
        this.activityManager = activityManager;
    }

    public IActivityManager getActivityManager(){
        return this.activityManager;
    }
}
