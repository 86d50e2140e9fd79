/*
 * Wraps the host's Instrumentation and intercepts the activity lifecycle so plugin activities run
 * behind host stub activities. Each execStartActivity variant first runs maskIntent, which
 * resolves the intent against plugins and swaps a plugin target for a stub, then delegates to the
 * base instance. When the stub is created, newActivity finds its class missing from the given
 * loader and builds the real class from the plugin's loader. callActivityOnCreate then installs
 * the plugin's resources, application, base context, orientation and intent. As a Handler callback
 * it patches launch record themes before chaining to the original callback, and it keeps weak
 * references to the activities it returns.
 */
package com.norvarel.qukan.plugin.framework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PluginInstrumentation extends Instrumentation implements Handler.Callback {

    public static final String ANDROID_HIERARCHY = "android:viewHierarchyState";
    /**
     * handleMessage only inspects the record when msg.what equals this value.
     */
    public static final int LAUNCH_ACTIVITY = 100;
    private final InstalledPluginManager mPluginManager;
    protected Instrumentation mBase;
    /**
     * The callback this one chains to. Its result becomes the return value of handleMessage.
     */
    private Handler.Callback mOriginCallback;
    /**
     * Weak references keep tracking from holding a finished activity alive. Cleared entries are
     * pruned on the next add.
     */
    private final ArrayList<WeakReference<Activity>> mActivities = new ArrayList<>();

    public void setOriginCallback(Handler.Callback mOriginCallback) {
        this.mOriginCallback = mOriginCallback;
    }

    public PluginInstrumentation(InstalledPluginManager mPluginManager, Instrumentation instrumentation) {
        this.mPluginManager = mPluginManager;
        mBase = instrumentation;
    }

    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {
        maskIntent(intent);
        try {
            return Reflector.with(mBase).method("execStartActivity", Context.class, IBinder.class, IBinder.class,
                    Activity.class, Intent.class, int.class).call(who, contextThread, token, target, intent, requestCode);
        } catch (Reflector.ReflectedException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e);
        }
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        return mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * The Fragment overload, also called by reflection with the same error unwrapping.
     */
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        try {
            return Reflector.with(mBase).method("execStartActivity", Context.class, IBinder.class, IBinder.class,
                    Fragment.class, Intent.class, int.class, Bundle.class).call(who, contextThread, token, target, intent, requestCode, options);
        } catch (Reflector.ReflectedException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e);
        }
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String resultWho,
            Intent intent, int requestCode, Bundle options) {
        maskIntent(intent);
        return mBase.execStartActivity(who, contextThread, token, resultWho, intent, requestCode, options);
    }

    /**
     * transformIntent runs first so an implicit intent gets a component. markIntentIfNeeded then
     * replaces a plugin component with a stub. Intents that still lack a component are sent on
     * unchanged.
     */
    protected void maskIntent(Intent intent) {
        mPluginManager.transformIntent(intent);
        if (intent.getComponent() != null) {
            Log.i("qtt_plugin", String.format("execStartActivity--->%s/%s", intent.getComponent().getPackageName(), intent.getComponent().getClassName()));
            mPluginManager.markIntentIfNeeded(intent);
        }
    }

    /**
     * 解析主题
     */
    @Override
    public boolean handleMessage(Message msg) {

        // msg.obj is read by reflection for its intent and activityInfo fields. The extras class
        // loader is set before anything reads plugin extras. A non-zero plugin theme overwrites
        // activityInfo.theme, so the stub starts with the plugin's theme. Reflection failures are
        // only logged, so the message still reaches the original callback.
        if (msg.what == LAUNCH_ACTIVITY) {
            // ActivityClientRecord r
            Object r = msg.obj;
            try {
                Reflector reflector = Reflector.with(r);
                Intent intent = reflector.field("intent").get();
                if (PluginHelper.isIntentFromPluginIntent(intent)) {
                    intent.setExtrasClassLoader(getExtraClassLoader(intent));
                    ActivityInfo activityInfo = reflector.field("activityInfo").get();
                    int targetThemeResId = PluginHelper.getTheme(mPluginManager.getHostContext(), intent);
                    if (targetThemeResId != 0) {

                        Log.i("qtt_plugin", "resolve theme, current theme:" + activityInfo.theme + "  after :0x" + Integer.toHexString(targetThemeResId));
                        activityInfo.theme = targetThemeResId;
                    }
                }
            } catch (Exception e) {
                Log.w("qtt_plugin", e);
            }
        }
        //使用外部观察plugin_ams activity 状态变化(简单观察，非钩子拦截)
        try {
            // The static observer sees every message, not just launches. Its exceptions are logged
            // and swallowed.
            if (cmdCallBack != null) {
                cmdCallBack.cmdCallBack(msg.what,msg.obj);
            }
        }catch (Exception e){
            Log.w("qtt_plugin", e);
        }

        // Returning false when there is no original callback lets the Handler process the message
        // itself.
        return mOriginCallback != null && mOriginCallback.handleMessage(msg);
    }

    /**
     * The first T_PKGNAME category whose package has a loaded plugin decides the loader.
     * Otherwise, including when there are no categories, the host's class loader is used.
     */
    private ClassLoader getExtraClassLoader(Intent intent) {
        ClassLoader hostContextClassLoader = mPluginManager.getHostContext().getClassLoader();
        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                if(category == null){
                    continue;
                }

                if (category.startsWith("com.norvarel.T_PKGNAME::")) {

                    String targetPackageName = category.substring("com.norvarel.T_PKGNAME::".length());
                    LoadedPlugin broadcastPlugin = mPluginManager.getLoadedPlugin(targetPackageName);
                    if (broadcastPlugin != null) {
                        return broadcastPlugin.getPluginClassLoader();
                    }
                }
            }
            return hostContextClassLoader;
        }
        return hostContextClassLoader;
    }

    @Override
    public Context getContext() {
        return mBase.getContext();
    }

    @Override
    public Context getTargetContext() {
        return mBase.getTargetContext();
    }

    @Override
    public ComponentName getComponentName() {
        return mBase.getComponentName();
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mBase.newApplication(cl, className, context);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Injection runs before the base onCreate, so the activity's onCreate already sees plugin
        // resources and context.
        injectActivity(activity);
        mBase.callActivityOnCreate(activity, icicle);
    }

    /**
     * Only marked intents are handled, in this order: plugin resources on the base context, the
     * plugin application on the activity, and mBase on ContextWrapper and ContextThemeWrapper
     * replaced by a plugin component context. Then the manifest orientation is applied unless
     * unspecified, and the activity gets a copy of the intent aimed at the real component with the
     * plugin extras loader. When VersionUtils.hasPie() is true, mTheme is cleared so setTheme
     * rebuilds the theme from the plugin's theme resource. An exception is logged, and the steps
     * that already ran stay in place.
     */
    private void injectActivity(Activity activity) {
        final Intent intent = activity.getIntent();
        if (PluginHelper.isIntentFromPluginIntent(intent)) {
            final Context base = activity.getBaseContext();
            try {
                LoadedPlugin plugin = mPluginManager.getLoadedPlugin(intent);
                Reflector.with(base).field("mResources").set(plugin.getPluginResources());
                Reflector.with(activity).field("mApplication").set(plugin.getPluginApplication());

                //替换activity的mBase
                Context appContext = plugin.createComponentContext(base);
                Reflector.on(ContextWrapper.class).field("mBase").set(activity, appContext);
                Reflector.QuietReflector.on(ContextThemeWrapper.class).field("mBase").set(activity, appContext);

                //替换配置
                ActivityInfo activityInfo = plugin.getPluginActivityInfo(PluginHelper.getComponent(intent));
                if (activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    activity.setRequestedOrientation(activityInfo.screenOrientation);
                }

                //替换intent目标组件
                ComponentName component = PluginHelper.getComponent(intent);

                Intent alterNewIntent = new Intent(intent);
                alterNewIntent.setClassName(component.getPackageName(), component.getClassName());
                replaceActivityIntentClassloader(alterNewIntent, plugin.getPluginClassLoader());
                activity.setIntent(alterNewIntent);
                if (VersionUtils.hasPie()) {
                    ActivityInfo real = Reflector.QuietReflector.with(activity).field("mActivityInfo").get();
                    if (real != null) {
                        real.theme = plugin.getPluginActivityInfo(PluginHelper.getComponent(intent)).getThemeResource();
                        Reflector.with(activity).field("mTheme").set(null);
                        activity.setTheme(real.theme);
                    }
                }
            } catch (Exception e) {
                Log.w("qtt_plugin", e);
            }
        }
    }

    private void replaceActivityIntentClassloader(Intent intent, ClassLoader loader) {
        // Register the plugin class loader for the extras.
        intent.setExtrasClassLoader(loader);
    }

    @TargetApi(21)
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        injectActivity(activity);
        mBase.callActivityOnCreate(activity, icicle, persistentState);
    }

    //自定义处理插件中activity class加载方式 替换classloader ， 宿主代理类之间的跳转
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // If the loader can load className, the activity is built normally. A
        // ClassNotFoundException sends it down the plugin path, which decodes the real target from
        // the intent. With no component, the base call runs with the original name. With no loaded
        // plugin, a debuggable host throws ActivityNotFoundException; otherwise
        // NotStubErrorActivity is built. Otherwise the target class is built from the plugin
        // loader and given plugin resources.
        try {
            // 常规class
            cl.loadClass(className);
            Log.i("qtt_plugin", String.format("newActivity[%s]", className));
        } catch (ClassNotFoundException e) {

            // Extras get a plugin-aware loader before the base newActivity can touch them, unless
            // they already use a PluginClassLoader.
            secureExtraClassLoader(intent);
            ComponentName component = PluginHelper.getComponent(intent);
            if (component == null) {
                return newActivity(mBase.newActivity(cl, className, intent));
            }

            String targetClassName = component.getClassName();
            Log.i("qtt_plugin", String.format("newActivity: stub->%s, component->%s/%s",className, component.getPackageName(), targetClassName));
            LoadedPlugin plugin = mPluginManager.getLoadedPlugin(component);
            //加载不同插件使用 对应插件过得classloader
            if (plugin == null) {

                boolean debuggable = false;
                try {
                    // Any failure while reading the flags leaves debuggable false, so the error
                    // activity path is taken.
                    debuggable = 0 != (mPluginManager.getHostContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                if (debuggable) {
                    throw new ActivityNotFoundException("error intent: " + intent.toURI());
                }
                Log.i("qtt_plugin", "Not found. starting the stub activity: " + NotStubErrorActivity.class);
                return newActivity(mBase.newActivity(cl, NotStubErrorActivity.class.getName(), intent));
            }
            cl = plugin.getPluginClassLoader();

            intent.setExtrasClassLoader(cl);

            Activity activity = mBase.newActivity(cl, targetClassName, intent);
            activity.setIntent(intent);
            Reflector.QuietReflector.with(activity).field("mResources").set(plugin.getPluginResources());

            return newActivity(activity);
        }

        return newActivity(mBase.newActivity(cl, className, intent));
    }

    private void secureExtraClassLoader(Intent intent) {
        if (intent.getExtras() != null) {
            if (!(intent.getExtras().getClassLoader() instanceof PluginClassLoader)) {
                intent.setExtrasClassLoader(getExtraClassLoader(intent));
            }
        }
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // A plugin activity's saved state holds plugin classes. So the bundle and its nested view
        // hierarchy bundle get the plugin loader before the base restore unparcels them. A null
        // bundle or a missing plugin skips this step.
        if (PluginHelper.isIntentFromPluginIntent(activity.getIntent())) {

            ComponentName component = PluginHelper.getComponent(activity.getIntent());
            if (component != null) {
                LoadedPlugin plugin = mPluginManager.getLoadedPlugin(component);
                if (plugin != null && savedInstanceState != null) {
                    ClassLoader classLoader = plugin.getPluginClassLoader();
                    savedInstanceState.setClassLoader(classLoader);
                    Bundle hierarchyStateBundle = savedInstanceState.getBundle(ANDROID_HIERARCHY);
                    if (hierarchyStateBundle != null) {
                        hierarchyStateBundle.setClassLoader(classLoader);
                    }

                    Log.d("restoreState", "callActivityOnRestoreInstanceState: \n1.1-->" + classLoader + "\n1.2-->" + savedInstanceState.getClassLoader());
                }
            }
        }

        Log.d("restoreState", "callActivityOnRestoreInstanceState: 2 " + activity.getIntent().getComponent());
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    /**
     * Walks backwards so removing a cleared entry does not shift entries not yet visited. Then it
     * records the new activity and returns it unchanged.
     */
    private Activity newActivity(Activity activity) {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; --i) {
                WeakReference<Activity> ref = mActivities.get(i);
                if (ref.get() == null) {
                    mActivities.remove(i);
                }
            }
            mActivities.add(new WeakReference<>(activity));
        }
        return activity;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while other threads add
     * activities.
     */
    List<WeakReference<Activity>> getActivities() {
        synchronized (mActivities) {
            return new ArrayList<>(mActivities);
        }
    }

    /**
     * A static observer shared by every instance. Null disables it.
     */
    public static CmdCallBack cmdCallBack;

    public interface CmdCallBack {
        void cmdCallBack(int code,Object obj);
    }

}
