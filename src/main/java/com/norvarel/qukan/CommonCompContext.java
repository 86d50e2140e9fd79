/*
 * Base component context that holds a component's name and version and, after attach, the host
 * Application, the host props and the build flavor and type. attach asks subclasses for a wrapper
 * Application and component props, then uses reflection to call ContextWrapper.attachBaseContext
 * on the wrapper with the host's base context. getPackageName and the debug and logging flags
 * depend on attach having run first; before that, they fail on null fields.
 */
package com.norvarel.qukan;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CommonCompContext<SA extends Application, CA extends Application, T extends BuildProps, S extends BuildProps>
        implements ComponentContext<SA, CA, T, S> {

    private final String name;
    private final String version;
    private SA baseApp;
    private CA wrapperContext;
    private S props;
    private String buildFlavor;
    private String buildType;
    private T compProps = null;
    /**
     * Static, so the cache switch and the cached Method are shared by every context instance.
     */
    private static boolean reflectionCacheEnabled;
    private static Method attachBaseContextMethod;

    public CommonCompContext(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }


    @Override
    public String getPackageName() {
        // Delegates to the host app, so this throws NullPointerException if called before attach.
        return baseApp.getPackageName();
    }

    @Override
    public void attach(SA baseApp, S props, String buildFlavor, String buildType) {
        this.baseApp = baseApp;
        this.props = props;
        this.buildFlavor = buildFlavor;
        this.buildType = buildType;
        // Both factories run after the fields are set and receive the same name, flavor and type;
        // the wrapper must exist before the reflective call below.
        wrapperContext = createWrapperContext(this.name, this.buildFlavor, this.buildType);
        compProps = createProps(this.name, this.buildFlavor, this.buildType);

        try {
            // When caching is on, the Method is looked up once and reused by all later attach
            // calls; otherwise it is looked up again on each call.
            if (reflectionCacheEnabled) {
                if (attachBaseContextMethod == null) {
                    attachBaseContextMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                }

                attachBaseContextMethod.setAccessible(true);
                attachBaseContextMethod.invoke(wrapperContext, baseApp.getBaseContext());
            }else{
                Method attachBaseContextMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attachBaseContextMethod.setAccessible(true);
                attachBaseContextMethod.invoke(wrapperContext, baseApp.getBaseContext());
            }
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public boolean isDebugMode() {
        // Reads the host props through the boolean getter, so a missing key gives false and a
        // String value such as "true" is parsed.
        return getProps().getProp(BuildProps.DEBUG_MODE_KEY, false);
    }

    @Override
    public boolean isLoggable() {
        return getProps().getProp(BuildProps.LOGGABLE_KEY, false);
    }

    @Override
    public SA getApp() {
        return baseApp;
    }

    @Override
    public CA getWrapperContext() {
        return wrapperContext;
    }

    @Override
    public T getCompProps() {
        return compProps;
    }

    @Override
    public S getProps() {
        return props;
    }


    protected abstract CA createWrapperContext(String name, String buildFlavor, String buildType);

    protected abstract T createProps(String name, String buildFlavor, String buildType);

    /**
     * Takes effect for attach calls made after it, in every instance.
     */
    public static void setReflectionCacheEnabled(boolean enabled) {
        reflectionCacheEnabled = enabled;
    }
}
