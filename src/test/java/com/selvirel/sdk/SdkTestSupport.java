package com.selvirel.sdk;

import android.app.Application;
import android.os.Looper;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.util.ContextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a backend, the app pointed at it, events caught from the default bus. */
public class SdkTestSupport {
    public final List<Object> events = new ArrayList<>();
    public BackendServer backend;

    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        restartProcess();
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        EventBus.getDefault().register(this);
    }

    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
        QkdDBApi.resetDatabases();
    }

    @Subscribe
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** Forgets what a process keeps in memory; what is on disk stays. */
    public static void restartProcess() throws Exception {
        QkdDBApi.resetDatabases();
        // a new process holds no open connection to a host
        HttpConnector.InstanceHolder.INSTANCE.connectionPool().evictAll();
        for (Class<?> c : new Class<?>[]{AccountUtil.class, DomainManager.class, AbTestManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until an event of this type (and type code, if not -1) arrives. */
    @SuppressWarnings("unchecked")
    public <T> T await(Class<T> type, int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Object e : events) {
                    if (type.isInstance(e) && (code == -1 || ((com.selvirel.sdk.network.BaseNetworkEvent) e).type == code)) {
                        events.remove(e);
                        return (T) e;
                    }
                }
            }
            Thread.sleep(5);
        }
        fail("no " + type.getSimpleName() + " " + code);
        return null;
    }
}
