package com.valrotor.live.sdk;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.Configure;
import com.norvarel.qukan.plugin.PLPrepareManager;
import com.norvarel.qukan.plugin.framework.activity.PluginInstrumentation;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ContextUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend replacement, the app pointed at it, and the plugin system started. */
public class LiveTestSupport {
    public BackendServer backend;
    public Application app;
    /** Plugin framework callbacks seen, "method name-version". */
    public final List<String> pluginEvents = Collections.synchronizedList(new ArrayList<>());

    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
    }

    public void tearDown() throws Exception {
        backend.stop();
        // PluginFramework.init put its Instrumentation in place; Robolectric's own must finish the test.
        ActivityThread thread = ActivityThread.currentActivityThread();
        while (thread.getInstrumentation() instanceof PluginInstrumentation) {
            Object base = Reflector.with(thread.getInstrumentation()).field("mBase").get();
            Reflector.with(thread).field("mInstrumentation").set(base);
        }
    }

    /**
     * What UquLive.setupPlugins does past its Android 14-28 gate: the plugin manager for this app
     * version, with its config; plus a recorder of the framework's callbacks.
     */
    public AndPluginManager startPluginSystem() throws Exception {
        // a new process: no prepare status is known yet
        prepareStatuses().clear();
        AndPluginManager.initialize(app, Env.getVersionName(app));
        AndPluginManager manager = AndPluginManager.getInstance();
        Configure configure = new Configure();
        configure.appVersionName = Env.getVersionName(app);
        manager.setConfig(configure);
        manager.addCallback((AndPluginCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AndPluginCallback.class}, (proxy, method, args) -> {
                    boolean named = args != null && args.length > 1 && args[1] instanceof String;
                    pluginEvents.add(method.getName() + (named ? " " + args[0] + "-" + args[1] : ""));
                    return null;
                }));
        return manager;
    }

    public static Map<Pair<String, String>, PLPrepareManager.Status> prepareStatuses() throws Exception {
        return Reflector.with(PLPrepareManager.ins()).field("pluginStatuses").get();
    }

    public static byte[] testPluginApk() throws Exception {
        return Files.readAllBytes(Paths.get(LiveTestSupport.class.getResource("/plugin/testplugin.apk").toURI()));
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
