/*
 * Checks the singleton that asks the system for a cellular network and reports the outcome to a
 * listener once, with a timeout run on the main looper. Each listener call is stored as an [ok,
 * network] pair in results. Robolectric's shadow ConnectivityManager exposes the registered
 * callback so tests can announce a network. Idling the main looper moves the clock to fire or skip
 * the timeout.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileNetworkManagerTest {
    private final List<Object> results = new ArrayList<>();
    private final NetworkListener listener = (ok, network) -> results.add(Arrays.asList(ok, network));
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so releasing it keeps one test's request and
        // timeout from reaching the next.
        MobileNetworkManager.getInstance().release();
    }

    private ConnectivityManager.NetworkCallback requested() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Exactly one callback must be registered, which also proves that a request was made.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void cellularNetworkIsRequestedAndReportedOnce() {
        MobileNetworkManager.getInstance().requestNetwork(context, "api.example", listener);
        Network cellular = ShadowNetwork.newInstance(7);

        requested().onAvailable(cellular);
        // Idling five seconds, past the timeout, shows that the success is not followed by a
        // failure report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList(Arrays.asList(true, cellular)), results);
    }

    @Test
    public void noNetworkWithinThreeSecondsReportsFailureAndALateOneNothing() {
        MobileNetworkManager.getInstance().requestNetwork(context, "api.example", listener);
        ConnectivityManager.NetworkCallback callback = requested();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(results.isEmpty());
        // 2900 ms reported nothing and 200 more, 3100 ms in all, reported failure, which places
        // the timeout between them; a network arriving afterwards adds no entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(Arrays.asList(false, null)), results);

        callback.onAvailable(ShadowNetwork.newInstance(8));
        assertEquals(1, results.size());
    }

    @Test
    public void aNewRequestCancelsTheEarlierTimeout() {
        MobileNetworkManager manager = MobileNetworkManager.getInstance();
        manager.requestNetwork(context, "api.example", listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        manager.requestNetwork(context, "api.example", listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(results.isEmpty());

        // The first request is at 0 s and the second at 2 s. At 4 s nothing has fired, though the
        // first timeout was due at 3 s. At 6 s the second timeout, due at 5 s, reports once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(Arrays.asList(false, null)), results);
    }
}
