/*
 * Robolectric tests of the router's navigation. setUp initializes Router with two module names.
 * The package-private table classes at the end of the file, whose names pair with module_fwtest,
 * supply the URI-to-class routes, the interceptor names per target class and the interceptor
 * classes. Each test builds a request from a URI string, chains extras, flags or a request code,
 * and calls go or getFragment. It then reads back the intents Robolectric recorded as started.
 */
package com.norvarel.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.router.template.InterceptorTable;
import com.norvarel.framework.router.template.RouteTable;
import com.norvarel.framework.router.template.TargetInterceptors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // module_fwmissing has no tables in the build: it must be skipped.
        Router.initialize(new Configuration.Builder().setDebuggable(true)
                .registerModules("module_fwmissing", "module_fwtest").build());
        // The flag is static, so it outlives each test, and the interceptor test sets it to true;
        // it must be cleared here so every test begins logged out.
        LoginCheck.loggedIn = false;
    }

    @Test
    public void goStartsTheRoutedActivityWithExtrasQueryAndFlags() {
        Bundle bundle = new Bundle();
        bundle.putString("b", "bundled");
        // The enum value must travel as a Serializable extra and the Bundle's entries must be
        // merged into the intent; the query parameter tab is read back through RouteParams, not as
        // a plain extra.
        Router.build("qkan://test/page?tab=2").with("id", 7).with("tabType", Thread.State.NEW)
                .with(bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("id", 0));
        assertEquals(Thread.State.NEW, intent.getSerializableExtra("tabType"));
        assertEquals("bundled", intent.getStringExtra("b"));
        assertEquals("2", RouteParams.getInstance(intent).getString("tab"));
        // Started from the application context: a new task is needed.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The flag passed to addFlags is kept alongside NEW_TASK, so flags are combined rather
        // than replaced.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void requestCodeFromFragmentComesBackToTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        // Going through the fragment must start the activity for result on the fragment's host
        // activity, with request code 7.
        Router.build("qkan://test/page").requestCode(7).go(fragment);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The support library tags the request code with the fragment's index in the upper bits.
        assertEquals(7, started.requestCode & 0xffff);
        assertTrue(started.requestCode > 0xffff);
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void getFragmentMakesTheTableFragmentOrAsksPluginMatchers() {
        // A fragment route yields a new instance of the mapped class, with the request's extras as
        // its arguments.
        Object fragment = Router.build("qkan://test/fragment").with("k", true).getFragment(app);
        assertTrue(fragment instanceof PageFragment);
        assertTrue(((Fragment) fragment).getArguments().getBoolean("k"));

        // plugin_fragment is not in the route table and no plugin matcher is registered yet, so
        // the lookup gives null.
        assertNull(Router.build("qkan://test/plugin_fragment").getFragment(app));
        PluginFragmentExplicitMatcher matcher = new PluginFragmentExplicitMatcher() {
            @Override
            public String match(Context context, Uri uri, RouteRequest request) {
                // Answers only for this exact URI, naming a class the route table does not know.
                return "qkan://test/plugin_fragment".equals(uri.toString()) ? "plugin.Frag" : null;
            }

            @Override
            public Object generate(String fqcn, Bundle args) {
                // Joins the class name with argument a, so the result shows both what match
                // returned and that the request's extras reach generate as args.
                return fqcn + ":" + args.getString("a");
            }
        };
        MatcherRegistry.addPluginFragmentExplicitMatcher(matcher);
        try {
            assertEquals("plugin.Frag:x", Router.build("qkan://test/plugin_fragment").with("a", "x").getFragment(app));
            assertNull(Router.build("qkan://test/unknown").getFragment(app));
        } finally {
            // The registry is reached through static methods, so the matcher is removed even when
            // an assertion fails, keeping it out of other tests.
            MatcherRegistry.getPluginFragmentExplicitMatcher().remove(matcher);
        }
    }

    @Test
    public void targetInterceptorRedirectsUntilItLetsThrough() {
        // GuardedActivity is listed with the interceptor name that the interceptor table maps to
        // LoginCheck; while logged out, LoginCheck starts the login route instead.
        Router.build("qkan://test/guarded").with("id", 3).go(app);
        Intent redirected = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), redirected.getComponent().getClassName());
        assertEquals("qkan://test/guarded", redirected.getStringExtra("dest"));
        // Only the login activity was started: the interceptor's true result stopped the guarded
        // page.
        assertNull(shadowOf(app).getNextStartedActivity());

        LoginCheck.loggedIn = true;
        Router.build("qkan://test/guarded").with("id", 3).go(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GuardedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("id", 0));
    }

    @Test
    public void openSpecifiedPageOpensKnownUrisOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The int argument arrives as the string extra from, and the query parameter x becomes a
        // plain string extra, here "1".
        assertTrue(RouterUtil.openSpecifiedPage(activity, Uri.parse("qkan://test/page?x=1"), 4));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("x"));
        assertEquals("4", intent.getStringExtra("from"));

        assertFalse(RouterUtil.openSpecifiedPage(activity, Uri.parse("qkan://test/nothing")));
        // A URI in the table that maps to a fragment is not opened either; both calls return false
        // without starting anything.
        assertFalse(RouterUtil.openSpecifiedPage(activity, Uri.parse("qkan://test/fragment")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    public static class PageActivity extends Activity {
    }

    public static class GuardedActivity extends Activity {
    }

    public static class LoginActivity extends Activity {
    }

    public static class PageFragment extends Fragment {
    }

    /** Sends a logged-out user to the login route, keeping where he wanted to go. */
    public static class LoginCheck implements RouteInterceptor {
        static boolean loggedIn;

        @Override
        public boolean intercept(Context context, RouteRequest request) {
            if (loggedIn) {
                return false;
            }
            // The blocked request's URI goes along as the extra dest, which the test reads back.
            Router.build("qkan://test/login").with("dest", request.getUri().toString()).go(context);
            // Returning true ends the original navigation, so only the redirect is started.
            return true;
        }
    }
}

/**
 * Maps each route URI, without query, to its target: three activities and one fragment class.
 */
class Module_fwtestRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://test/page", RouterTest.PageActivity.class);
        routeTable.put("qkan://test/guarded", RouterTest.GuardedActivity.class);
        routeTable.put("qkan://test/login", RouterTest.LoginActivity.class);
        routeTable.put("qkan://test/fragment", RouterTest.PageFragment.class);
    }
}

/**
 * Lists, for each target class, the names of the interceptors to run before it opens.
 */
class Module_fwtestTargetInterceptors implements TargetInterceptors {
    @Override
    public void handle(Map<Class<?>, String[]> interceptorTable) {
        interceptorTable.put(RouterTest.GuardedActivity.class, new String[]{"qkan://testLoginInterceptor"});
    }
}

/**
 * Resolves each interceptor name from the target list to the class that implements it.
 */
class Module_fwtestInterceptorTable implements InterceptorTable {
    @Override
    public void handle(Map<String, Class<? extends RouteInterceptor>> interceptorTable) {
        interceptorTable.put("qkan://testLoginInterceptor", RouterTest.LoginCheck.class);
    }
}
