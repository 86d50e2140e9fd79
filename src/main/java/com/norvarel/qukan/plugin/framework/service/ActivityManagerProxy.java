/*
 * Intercepts IActivityManager calls as a dynamic proxy handler. Service start, stop, bind and
 * unbind calls whose intent resolves to a plugin service are rerouted to the host-side
 * ServiceProxy. getIntentSender and overridePendingTransition have their package argument replaced
 * with the host's. Rerouting sets the original intent's component to the plugin service and wraps
 * it, with a command code and categories naming package and class, in an intent the host context
 * starts. Bind calls record the connection binder with InstalledPluginManager so a later unbind
 * can find the intent; everything else goes to the real manager.
 */
package com.norvarel.qukan.plugin.framework.service;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.norvarel.qukan.plugin.framework.BinderHelper;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.framework.activity.InstalledPluginManager;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Hook AMS, start plugin service by hook 'IActivityManager'
 */
public class ActivityManagerProxy implements InvocationHandler {
    /**
     * getIntentSender compares its type argument with these codes, and the service paths reuse
     * them as the "serv_command_pl" command: start 1, stop and stopServiceToken 2, bind 3, unbind
     * 4.
     */
    public static final int INTENT_SENDER_BROADCAST = 1;
    public static final int INTENT_SENDER_ACTIVITY = 2;
    public static final int INTENT_SENDER_ACTIVITY_RESULT = 3;
    public static final int INTENT_SENDER_SERVICE = 4;

    private static final String TAG = "qtt_plugin";

    private static final String METHOD_START_SERVICE = "startService";
    private static final String METHOD_STOP_SERVICE = "stopService";
    private static final String METHOD_STOP_SERVICE_TOKEN = "stopServiceToken";
    private static final String METHOD_BIND_SERVICE = "bindService";
    private static final String METHOD_UNBIND_SERVICE = "unbindService";
    private static final String METHOD_GET_INTENT_SENDER = "getIntentSender";
    private static final String METHOD_OVERRIDE_PENDING_TRANSITION = "overridePendingTransition";

    /**
     * Not final because invoke swaps in a fresh manager after the old binder dies.
     */
    private IActivityManager mActivityManager;
    private InstalledPluginManager mPluginManager;

    public ActivityManagerProxy(IActivityManager activityManager) {
        this.mPluginManager = PluginFramework.getPluginManager();
        this.mActivityManager = activityManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A handler that returns ends the call; if one throws, the error is logged and execution
        // falls through to forwarding the unchanged call to the real manager.
        if (METHOD_START_SERVICE.equals(method.getName())) {
            try {
                return startService(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Start service error", e);
            }
        } else if (METHOD_STOP_SERVICE.equals(method.getName())) {
            try {
                return stopService(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Stop Service error", e);
            }
        } else if (METHOD_STOP_SERVICE_TOKEN.equals(method.getName())) {
            try {
                return stopServiceToken(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Stop service token error", e);
            }
        } else if (METHOD_BIND_SERVICE.equals(method.getName()) ||
                (VersionUtils.hasQ() && "bindIsolatedService".equalsIgnoreCase(method.getName()))) {
            try {
                return bindService(proxy, method, args);
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        } else if (METHOD_UNBIND_SERVICE.equals(method.getName())) {
            try {
                return unbindService(proxy, method, args);
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }

        // Fake host for PendingIntent
        else if (METHOD_GET_INTENT_SENDER.equals(method.getName())) {
            try {
                getIntentSender(method, args);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        } else if (METHOD_OVERRIDE_PENDING_TRANSITION.equals(method.getName())) {
            try {
                overridePendingTransition(method, args);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        try {
            return method.invoke(this.mActivityManager, args);
        } catch (Throwable th) {
            // method.invoke wraps the real failure, so its cause is the exception the manager
            // threw; on DeadObjectException the manager is fetched again from ServiceManager for
            // later calls, while this call still throws.
            Throwable c = th.getCause();
            if (c != null && c instanceof DeadObjectException) {
                IBinder binder = ServiceManager.getService(Context.ACTIVITY_SERVICE);
                if (binder != null) {
                    this.mActivityManager = ActivityManagerNative.asInterface(binder);
                }
            }
            Throwable cause = th;
            // Walks the cause chain and rethrows the first RemoteException found; otherwise it
            // throws the direct cause, or the wrapper when there is none.
            do {
                if (cause instanceof RemoteException) {
                    throw cause;
                }
                cause = cause.getCause();
            } while (cause != null);
            throw c != null ? c : th;
        }
    }

    /**
     * args[1] is the intent; when it resolves to a plugin service, the caller gets the
     * ComponentName returned for the ServiceProxy start, not the plugin component.
     */
    protected Object startService(Object proxy, Method method, Object[] args) throws Throwable {
        IApplicationThread appThread = (IApplicationThread) args[0];
        Intent target = (Intent) args[1];

        ResolveInfo info = this.mPluginManager.resolveService(target, 0);
        if (info == null || info.serviceInfo == null) {
            return method.invoke(mActivityManager, args);
        }
        return startDelegateServiceForTarget(target, info.serviceInfo, null, INTENT_SENDER_BROADCAST);
    }

    /**
     * Reports 1 once the stop command has been sent, whether or not the plugin service was
     * running.
     */
    protected Object stopService(Object proxy, Method method, Object[] args) throws Throwable {
        Intent target = (Intent) args[1];
        ResolveInfo resolveInfo = this.mPluginManager.resolveService(target, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return method.invoke(mActivityManager, args);
        }
        startDelegateServiceForTarget(target, resolveInfo.serviceInfo, null, INTENT_SENDER_ACTIVITY);
        return 1;
    }

    protected Object stopServiceToken(Object proxy, Method method, Object[] args) throws Throwable {
        // Only a component name is passed here, so an intent is built from it to resolve the
        // plugin service.
        ComponentName className = (ComponentName) args[0];
        Intent target = new Intent().setComponent(className);
        ResolveInfo resolveInfo = this.mPluginManager.resolveService(target, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return method.invoke(mActivityManager, args);
        }
        startDelegateServiceForTarget(target, resolveInfo.serviceInfo, null, INTENT_SENDER_ACTIVITY);
        return true;
    }

    /**
     * args[2] is the intent and args[4] the connection binder; the binder goes into the wrapper's
     * extras under "sc" and is also recorded against the intent so unbindService can find it.
     */
    protected Object bindService(Object proxy, Method method, Object[] args) throws Throwable {
        Intent target = (Intent) args[2];
        ResolveInfo info = this.mPluginManager.resolveService(target, 0);
        if (info == null || info.serviceInfo == null) {
            return method.invoke(mActivityManager, args);
        }
        Bundle bundle = new Bundle();
        BinderHelper.putBinder(bundle, "sc", (IBinder) args[4]);
        startDelegateServiceForTarget(target, info.serviceInfo, bundle, INTENT_SENDER_ACTIVITY_RESULT);
        this.mPluginManager.addIServiceConnection((IBinder) args[4], target);
        return 1;
    }

    protected Object unbindService(Object proxy, Method method, Object[] args) throws Throwable {
        IBinder token = (IBinder) args[0];

        // Returns the intent recorded at bind time; null means the connection was not to a plugin
        // service, so the call goes to the real manager.
        Intent intent = this.mPluginManager.removeIServiceConnection(token);
        if (intent == null) {
            return method.invoke(mActivityManager, args);
        }
        ResolveInfo resolveInfo = this.mPluginManager.resolveService(intent, 0);
        startDelegateServiceForTarget(intent, resolveInfo.serviceInfo, null, INTENT_SENDER_SERVICE);
        return true;
    }

    protected ComponentName startDelegateServiceForTarget(Intent target, ServiceInfo serviceInfo, Bundle extras, int serviceId) {
        Intent wrapperIntent = wrapperTargetIntent(target, serviceInfo, extras, serviceId);
        // Returns what the host context's startService returns for the ServiceProxy intent.
        return this.mPluginManager.getHostContext().startService(wrapperIntent);
    }

    protected Intent wrapperTargetIntent(Intent target, ServiceInfo serviceInfo, Bundle extras, int serviceId) {
        // Changes the caller's own intent. Example: package "p" and class "p.S" give the
        // categories "com.norvarel.Serv.tp.p" and "com.norvarel.Serv.tc.p.S".
        target.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));

        Intent wrapperIntent = new Intent();
        wrapperIntent.setClass(this.mPluginManager.getHostContext(), ServiceProxy.class);
        wrapperIntent.putExtra("original_intent_pl", target);
        wrapperIntent.putExtra("serv_command_pl", serviceId);
        wrapperIntent.addCategory("com.norvarel.Serv.tp." + serviceInfo.packageName);
        wrapperIntent.addCategory("com.norvarel.Serv.tc." + serviceInfo.name);

        // Extras are merged at the top level of the wrapper, beside the original intent and
        // command code.
        if (!(extras == null)) {
            wrapperIntent.putExtras(extras);
        }

        return wrapperIntent;
    }

    /**
     * args[1] is the package name, args[0] the sender type and args[5] the intents; only the first
     * intent is changed. Activity senders are transformed and marked by the plugin manager.
     * Service senders get a wrapper with command 1, the same as startService; they are left as
     * they are when the intent resolves to no plugin service. Other types only get the host
     * package.
     */
    protected void getIntentSender(Method method, Object[] args) {

        /* hostPackageName */
        args[1] = this.mPluginManager.getHostContext().getPackageName();

        Intent[] intents = (Intent[]) args[5];
        Intent target = intents[0];

        int type = (Integer) args[0];
        if (type == INTENT_SENDER_ACTIVITY) {
            mPluginManager.transformIntent(target);
            mPluginManager.markIntentIfNeeded(target);
        } else if (type == INTENT_SENDER_SERVICE) {
            ResolveInfo resolveInfo = mPluginManager.resolveService(target, 0);
            if (null == resolveInfo || null == resolveInfo.serviceInfo) return;

            Intent wrapperIntent = wrapperTargetIntent(target, resolveInfo.serviceInfo, null, INTENT_SENDER_BROADCAST);
            ((Intent[]) args[5])[0] = wrapperIntent;
        }
    }

    /**
     * Only the package argument is replaced with the host's before the call is forwarded.
     */
    protected void overridePendingTransition(Method method, Object[] args) {
        /* hostPackageName */
        args[1] = this.mPluginManager.getHostContext().getPackageName();
    }
}
