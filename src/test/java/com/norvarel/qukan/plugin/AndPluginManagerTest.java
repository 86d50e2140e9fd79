/*
 * Runs the plugin manager end to end on the JVM. setUp serves the test APK from a loopback HTTP
 * server. start() initializes the manager with a report collector and a proxy callback that turns
 * each callback into an event string. Each test hands provide a list of remote plugins parsed from
 * JSON, then reads the stored files, the metadata, PLPrepareManager's status, the reports and the
 * events. tearDown stops the server and unwraps the Instrumentation.
 */
package com.norvarel.qukan.plugin;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.norvarel.qukan.plugin.framework.activity.PluginInstrumentation;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;
import com.norvarel.qukan.plugin.strategy.Metadata;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.SecurityUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plugin job from a loopback download server to PLPrepareManager. The test plugin is a real
 * aapt-built APK whose manifest names an Application class; its classes (dex) cannot load on the
 * JVM, so every load ends on the framework's own failure path. The host is debuggable, so install
 * skips the PLVerification class check (which needs the dex too).
 */
@RunWith(RobolectricTestRunner.class)
public class AndPluginManagerTest {

    private final List<Map<String, Object>> reports = new ArrayList<>();
    /**
     * Callback method names in call order, each followed by "name-version" when its second
     * argument is a String.
     */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private byte[] apk;
    private Application app;
    private String fingerprint;
    private String apkMd5;

    @Before
    public void setUp() throws Exception {
        apk = Files.readAllBytes(Paths.get(getClass().getResource("/plugin/testplugin.apk").toURI()));
        // Computed from the served bytes so the remote entries can carry a matching md5.
        apkMd5 = md5(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers with the same bytes; the handler reads the field at request time, so
        // a test that reassigns apk before provide serves the new bytes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The value the tests expect stored metadata to verify against: the md5 of the build
        // fingerprint joined to the SDK level by a colon.
        fingerprint = SecurityUtils.md5(Build.FINGERPRINT + ":" + Build.VERSION.SDK_INT);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // PluginFramework.init put its Instrumentation in place; Robolectric's own must finish the test.
        ActivityThread thread = ActivityThread.currentActivityThread();
        // Loops in case one PluginInstrumentation wraps another; each wrapper's mBase, the
        // Instrumentation it replaced, is put back on the ActivityThread until none is left.
        while (thread.getInstrumentation() instanceof PluginInstrumentation) {
            Object base = Reflector.with(thread.getInstrumentation()).field("mBase").get();
            Reflector.with(thread).field("mInstrumentation").set(base);
        }
    }

    private AndPluginManager start() {
        AndPluginManager.initialize(app, "1.0.0");
        AndPluginManager manager = AndPluginManager.getInstance();
        manager.addReportInject(reports::add);
        manager.addCallback((AndPluginCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AndPluginCallback.class}, (proxy, method, args) -> {
                    // Callbacks whose second argument is a String are taken to carry plugin name
                    // and version, giving events such as "onPluginLoadFailed uqulive-1.2.0".
                    boolean named = args != null && args.length > 1 && args[1] instanceof String;
                    events.add(method.getName() + (named ? " " + args[0] + "-" + args[1] : ""));
                    return null;
                }));
        manager.setConfig(new Configure());
        return manager;
    }

    /**
     * Parsed through Gson so the fields are filled from the JSON keys, load_type and
     * apply_app_version included; the host version 1.0.0 listed there is the one start() passes to
     * initialize.
     */
    private RemotePlugin remote(String name, String version, String md5, int loadType) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".apk";
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"version\":\"" + version + "\",\"md5\":\"" + md5
                + "\",\"url\":\"" + url + "\",\"load_type\":" + loadType + ",\"apply_app_version\":[\"1.0.0\"]}",
                RemotePlugin.class);
    }

    /**
     * True if any report names this plugin and version with the given selectId and type; the
     * numbers compare as Integer objects, so a Long value would not match.
     */
    private boolean reported(String name, String version, int selectId, int type) {
        for (Map<String, Object> report : reports) {
            if (name.equals(report.get("p_n")) && version.equals(report.get("p_v"))
                    && Integer.valueOf(selectId).equals(report.get("selectId")) && Integer.valueOf(type).equals(report.get("type"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hotPluginIsDownloadedInstalledRecordedAndItsFailedLoadReported() throws Exception {
        AndPluginManager manager = start();
        manager.provide(new ArrayList<>(Arrays.asList(remote("uqulive", "1.2.0", apkMd5, 1))));

        // Index 0 is the stored APK and index 2 its metadata file, which must verify against this
        // device's fingerprint.
        File[] files = manager.makePluginFiles("uqulive", "1.2.0");
        assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
        assertTrue(Metadata.readFile(files[2]).isVerifyOk(fingerprint));
        assertEquals("1.2.0", MainMetadataResolver.resolve(new File(app.getDir("plugin", 0), "main_metadata"), fingerprint)
                .serializedLinkList.get(0).pluginVersion);
        assertTrue(events.containsAll(Arrays.asList("onPluginInstalled", "onPluginLoadFailed uqulive-1.2.0", "onProvided")));
        Map.Entry<Pair<String, String>, PLPrepareManager.Status> status = PLPrepareManager.ins().findPlugin("uqulive");
        assertEquals("1.2.0", status.getKey().second);
        // The load failed, so the plugin's status is FAILED and checkPluginLoaded reports false.
        assertEquals(PLPrepareManager.Status.FAILED, status.getValue());
        assertTrue(reported("uqulive", "1.2.0", 5, 1));
        assertTrue(reported("uqulive", "1.2.0", 8, 0));
        assertFalse(manager.checkPluginLoaded("uqulive"));
    }

    @Test
    public void coldStartTriesRecordedVersionsHighestFirst() {
        // 1.9.0 is listed first, yet install starts with 1.10.0: versions order numerically part
        // by part, 10 above 9, not as text.
        start().provide(new ArrayList<>(Arrays.asList(remote("chat", "1.9.0", apkMd5, 0), remote("chat", "1.10.0", apkMd5, 0))));
        assertEquals(Arrays.asList("onPluginStartInstall chat-1.10.0", "onPluginStartInstall chat-1.9.0"), only("onPluginStartInstall"));
        events.clear();

        // A second start() with startup() loads the recorded versions in the same highest-first
        // order.
        start().startup();
        assertEquals(Arrays.asList("onPluginStartLoad chat-1.10.0", "onPluginStartLoad chat-1.9.0"), only("onPluginStartLoad"));
    }

    @Test
    public void md5MismatchFailsTheRetrieveAndInstallsNothing() {
        AndPluginManager manager = start();
        // This md5 differs from the served file's, so the download is rejected before any install.
        manager.provide(new ArrayList<>(Arrays.asList(remote("feed", "2.0.0", "0123456789abcdef0123456789abcdef", 1))));

        assertTrue(events.contains("onPluginRetrieveFailed"));
        assertFalse(events.contains("onPluginStartInstall feed-2.0.0"));
        assertFalse(manager.makePluginFiles("feed", "2.0.0")[2].exists());
        assertEquals(PLPrepareManager.Status.FAILED, PLPrepareManager.ins().findPlugin("feed").getValue());
        assertTrue(reported("feed", "2.0.0", 4, 0));
    }

    @Test
    public void aDownloadThatIsNoArchiveFailsTheInstall() throws Exception {
        // Reassigned before start so the server serves these bytes; the md5 is taken from them, so
        // retrieval passes and only the install fails.
        apk = "not an archive".getBytes();
        start().provide(new ArrayList<>(Arrays.asList(remote("feed", "2.1.0", md5(apk), 1))));

        assertTrue(events.contains("onPluginInstallFailed feed-2.1.0"));
        assertFalse(events.contains("onPluginInstalled"));
    }

    private List<String> only(String event) {
        List<String> result = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith(event)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * SecurityUtils.md5 is called with a File, so the bytes are written to a temporary file first.
     */
    private static String md5(byte[] data) throws Exception {
        File file = File.createTempFile("plugin", ".apk");
        Files.write(file.toPath(), data);
        return SecurityUtils.md5(file);
    }
}
