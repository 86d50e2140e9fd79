package com.norvarel.framework.router;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.norvarel.framework.router.template.InterceptorTable;
import com.norvarel.framework.router.template.RouteTable;
import com.norvarel.framework.router.template.TargetInterceptors;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by route uri ("qkan://app/main"). The routes come from the modules' generated
 * tables, loaded by {@link #initialize(Configuration)}; build(uri) returns the route to fill and
 * start.
 */
public class Router {

    private static final String TAG = "Router";
    private static final String TABLE_PACKAGE = "com.norvarel.framework.router.";

    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static final Map<Class<?>, String[]> TARGET_INTERCEPTORS = new HashMap<>();
    private static final Map<String, Class<? extends RouteInterceptor>> INTERCEPTORS = new HashMap<>();

    /**
     * Loads each module's tables: "module_x" names Module_xRouteTable, Module_xTargetInterceptors
     * and Module_xInterceptorTable. A table that is not in the build is skipped. A route that two
     * tables hold keeps the class of the later one.
     */
    public static synchronized void initialize(Configuration configuration) {
        for (String module : configuration.modules) {
            String prefix = TABLE_PACKAGE + Character.toUpperCase(module.charAt(0)) + module.substring(1);
            RouteTable routeTable = load(prefix + "RouteTable", configuration.debuggable);
            if (routeTable != null) {
                routeTable.handle(ROUTES);
            }
            TargetInterceptors targetInterceptors = load(prefix + "TargetInterceptors", configuration.debuggable);
            if (targetInterceptors != null) {
                targetInterceptors.handle(TARGET_INTERCEPTORS);
            }
            InterceptorTable interceptorTable = load(prefix + "InterceptorTable", configuration.debuggable);
            if (interceptorTable != null) {
                interceptorTable.handle(INTERCEPTORS);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(String className, boolean debuggable) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            if (debuggable) {
                Log.w(TAG, "no table " + className + ", skipped");
            }
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    public static IRouter build(String uri) {
        return new RealRouter(uri);
    }

    /** The class registered for the uri without its query and fragment, or null. */
    static synchronized Class<?> findTarget(Uri uri) {
        String key = uri.buildUpon().clearQuery().fragment(null).build().toString();
        return ROUTES.get(key);
    }

    /** Runs the target's interceptors in order; true as soon as one stops the route. */
    static boolean intercepted(Context context, Class<?> target, RouteRequest request) {
        String[] names;
        synchronized (Router.class) {
            names = TARGET_INTERCEPTORS.get(target);
        }
        if (names == null) {
            return false;
        }
        for (String name : names) {
            Class<? extends RouteInterceptor> clazz;
            synchronized (Router.class) {
                clazz = INTERCEPTORS.get(name);
            }
            if (clazz == null) {
                Log.w(TAG, "no interceptor " + name + " for " + target.getName());
                continue;
            }
            RouteInterceptor interceptor;
            try {
                interceptor = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            if (interceptor.intercept(context, request)) {
                return true;
            }
        }
        return false;
    }
}
