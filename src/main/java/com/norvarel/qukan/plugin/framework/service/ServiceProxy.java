/*
 * Runs plugin services inside the host by standing in for them. A caller starts this proxy with an
 * intent whose categories name the plugin component. Its extras carry the real intent under
 * "original_intent_pl" and a command code under "serv_command_pl". onStartCommand resolves the
 * component and finds its LoadedPlugin through the InstalledPluginManager fetched in onCreate. It
 * then creates, starts, binds, unbinds or destroys a plugin Service instance by calling that
 * instance's lifecycle methods directly. Created instances are cached in the plugin manager, so
 * later start or bind commands reuse the same object until a stop or unbind command removes it.
 */
package com.norvarel.qukan.plugin.framework.service;

import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.app.IServiceConnection;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.framework.BinderHelper;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.framework.activity.InstalledPluginManager;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.lang.reflect.Method;
import java.util.Set;

public class ServiceProxy extends Service {

    private static final String TAG = "ServiceProxy";

    /**
     * Set in onCreate. onStartCommand uses it without a null check, so it relies on the system
     * calling onCreate first.
     */
    private InstalledPluginManager pluginManager;

    public ServiceProxy() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a fresh Binder with no interface attached. Plugin binding goes through command 3
        // in onStartCommand instead, which hands the plugin's own binder to the caller's
        // connection.
        return new Binder();
    }

    @Override
    public void onCreate() {
        pluginManager = PluginFramework.getPluginManager();
        super.onCreate();
    }

    /**
     * Dispatches the wrapped command to the target plugin service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The plugin target is encoded in the intent's categories; getTargetComponent describes
        // the format.
        ComponentName targetComponent = getTargetComponent(intent);
        if (targetComponent == null) {
            PluginLogUtil.w("qtt_plugin", "service with empty ComponentName");
            // Every exit path returns START_STICKY, including the failures below, so the system
            // may recreate this proxy if its process is killed.
            return START_STICKY;
        }

        LoadedPlugin loadedPlugin = pluginManager.getLoadedPlugin(targetComponent);
        if (loadedPlugin == null) {
            PluginLogUtil.w("qtt_plugin", "service started with no bundle " + targetComponent.toShortString());
            return START_STICKY;
        }

        // Reset the bundle.
        intent.setExtrasClassLoader(loadedPlugin.getPluginClassLoader());

        /**
         * get target information
         */
        if (!hasServiceTarget(intent) || !hasServiceCommand(intent)) {
            return START_STICKY;
        }

        // The plugin class loader is set on the proxy intent before hasExtra runs. The first read
        // unparcels the bundle, and any plugin-defined Parcelable in it can only be resolved by
        // that loader. The wrapped intent gets the same loader before its extras reach the plugin
        // service.
        Intent targetIntent = retrieveServiceTarget(intent);
        int command = retrieveServiceCommand(intent);
        // A missing command reads as 0 and is rejected here, along with any negative value. Only 1
        // to 4 act; other positive values fall through to default.
        if (targetIntent == null || command <= 0) {
            return START_STICKY;
        }
        // Reset the bundle.
        targetIntent.setExtrasClassLoader(loadedPlugin.getPluginClassLoader());

        Service targetService;

        // Command 1 starts, 2 stops, 3 binds and 4 unbinds the plugin service, each working on the
        // instance cached per component in the plugin manager.
        switch (command) {
            case 1:
                ActivityThread activityThread = ActivityThread.currentActivityThread();
                IApplicationThread appThread = activityThread.getApplicationThread();
                // A cached instance is reused, so a repeated start delivers another onStartCommand
                // to the same object without a second onCreate.
                if (pluginManager.isServiceAvailable(targetComponent)) {
                    targetService = pluginManager.getService(targetComponent);
                } else {
                    targetService = null;
                    try {
                        // attach to plugin service
                        targetService = (Service) loadedPlugin.getPluginClassLoader()
                                .loadClass(targetComponent.getClassName()).newInstance();
                        Application app = loadedPlugin.getPluginApplication();
                        IBinder token = appThread.asBinder();
                        // Service.attach is hidden framework API, so it is looked up reflectively
                        // by its six-parameter signature. The plugin service receives a component
                        // context from the loaded plugin, the host application thread's binder as
                        // its token, and the plugin's Application.
                        Method attach = targetService.getClass().getMethod("attach", Context.class,
                                ActivityThread.class, String.class, IBinder.class, Application.class, Object.class);
                        IActivityManager am = pluginManager.getActivityManager();
                        attach.invoke(targetService, loadedPlugin.createComponentContext(null), activityThread,
                                targetComponent.getClassName(), token, app, am);
                        //cache plugin service.
                        targetService.onCreate();
                        // The instance is cached only after onCreate returns normally. If loading,
                        // attach or onCreate throws, nothing is cached and this start is dropped.
                        pluginManager.rememberService(targetComponent, targetService);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                        return START_STICKY;
                    }
                }
                // The startId comes from a per-instance counter in the plugin manager.
                // getAndIncrement returns the current value and advances it, so successive starts
                // of one instance get consecutive ids. Flags are passed as 0.
                targetService.onStartCommand(targetIntent, 0, pluginManager.getServiceCounter(targetService).getAndIncrement());
                break;
            case 2:
                // forgetService removes the instance from the cache and returns it, or returns
                // null if the component is not cached. Removal happens before onDestroy, so an
                // exception in onDestroy still leaves the cache cleared.
                targetService = pluginManager.forgetService(targetComponent);
                if (targetService != null) {
                    try {
                        targetService.onDestroy();
                    } catch (Exception ex) {
                        Log.e(TAG, "Unable to stop service " + targetService + ": " + ex.toString());
                    }
                } else {
                    Log.i(TAG, targetComponent + " not found");
                }
                break;
            case 3:
                ActivityThread activityThread2 = ActivityThread.currentActivityThread();
                IApplicationThread appThread2 = activityThread2.getApplicationThread();

                // Same create-and-cache path as command 1, so a bind after a start shares the
                // started instance, and a start after a bind does too.
                if (pluginManager.isServiceAvailable(targetComponent)) {
                    targetService = pluginManager.getService(targetComponent);
                } else {
                    targetService = null;
                    try {
                        // attach to plugin service
                        targetService = (Service) loadedPlugin.getPluginClassLoader()
                                .loadClass(targetComponent.getClassName()).newInstance();
                        Application app = loadedPlugin.getPluginApplication();
                        IBinder token = appThread2.asBinder();
                        Method attach = targetService.getClass().getMethod("attach", Context.class,
                                ActivityThread.class, String.class, IBinder.class, Application.class, Object.class);
                        IActivityManager am = pluginManager.getActivityManager();
                        attach.invoke(targetService, loadedPlugin.createComponentContext(null), activityThread2,
                                targetComponent.getClassName(), token, app, am);
                        //cache plugin service.
                        targetService.onCreate();
                        pluginManager.rememberService(targetComponent, targetService);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
                try {
                    IBinder binder = targetService.onBind(targetIntent);
                    // The caller's IServiceConnection travels as a binder under "sc" in the proxy
                    // intent's extras. The binder returned by the plugin's onBind is delivered to
                    // it directly.
                    IServiceConnection conn = IServiceConnection.Stub.asInterface(
                            BinderHelper.getBinder(intent.getExtras(), "sc"));
                    //链接服务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O, connected takes a third boolean telling whether the
                        // service died, passed as false here. Older releases have only the
                        // two-argument form, which is reached reflectively.
                        conn.connected(targetComponent, binder, false);
                    } else {
                        Reflector.QuietReflector.with(conn).method("connected", ComponentName.class, IBinder.class).call(targetComponent, binder);
                    }
                } catch (Exception ex) {
                    Log.w(TAG, ex);
                }
                break;
            case 4:
                targetService = pluginManager.forgetService(targetComponent);
                if (targetService != null) {
                    try {
                        // The instance was already removed from the cache, so unbinding ends with
                        // onDestroy even if the service was also started.
                        targetService.onUnbind(targetIntent);
                        targetService.onDestroy();
                    } catch (Exception ex) {
                        Log.e(TAG, "Unable to unbind service " + targetService + ": " + ex.toString());
                    }
                } else {
                    Log.i(TAG, targetComponent + " not found");
                }
                break;
            default:
                break;
        }

        return START_STICKY;
    }

    /**
     * Package and class arrive as categories with the "com.norvarel.Serv.tp." and
     * "com.norvarel.Serv.tc." prefixes. If a prefix repeats, the last one iterated wins. Returns null
     * when either part is missing or empty.
     */
    private ComponentName getTargetComponent(Intent proxyIntent) {
        if (proxyIntent == null) {
            return null;
        }
        String pkg = "";
        String cls = "";
        // Example: categories "com.norvarel.Serv.tp.com.example.app" and
        // "com.norvarel.Serv.tc.com.example.app.SyncService" give ComponentName("com.example.app",
        // "com.example.app.SyncService"). Categories matching neither prefix are ignored.
        Set<String> set = proxyIntent.getCategories();
        if (set != null) {
            for (String category : proxyIntent.getCategories()) {
                if (category == null) {
                    continue;
                }
                if (category.startsWith("com.norvarel.Serv.tp.")) {
                    pkg = category.substring("com.norvarel.Serv.tp.".length());
                }
                if (category.startsWith("com.norvarel.Serv.tc.")) {
                    cls = category.substring("com.norvarel.Serv.tc.".length());
                }
            }
        }
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
            PluginLogUtil.i("qtt_plugin", "service with empty pkg or cls!!!");
            return null;
        }
        return new ComponentName(pkg, cls);
    }

    private int retrieveServiceCommand(Intent intent) {
        // A missing key yields 0, which onStartCommand rejects.
        return intent.getIntExtra("serv_command_pl", 0);
    }

    private Intent retrieveServiceTarget(Intent intent) {
        return intent.getParcelableExtra("original_intent_pl");
    }

    private boolean hasServiceCommand(Intent intent) {
        return intent.hasExtra("serv_command_pl");
    }

    private boolean hasServiceTarget(Intent intent) {
        return intent.hasExtra("original_intent_pl");
    }
}
