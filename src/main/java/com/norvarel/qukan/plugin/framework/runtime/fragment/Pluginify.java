/*
 * Decides whether a fragment comes from a plugin by comparing its class loader with the context's.
 * For a plugin fragment it finds the package name, preferring a PluginClassLoader's name over the
 * "fragment_package" argument. It then replaces the fragment's private host callback, through
 * reflection, with a PluginV4FragmentHostCallback that wraps the original host and an
 * ActivityWrapperForFragment for that package. The outcome is returned as a PFAttachInfo.
 */
package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.PluginV4FragmentHostCallback;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.qukan.plugin.utils.Reflector;

public class Pluginify {

    /**
     * Pluginify Fragment
     *
     * @param fragment f
     * @param context  context
     */
    public static PFAttachInfo attach(Fragment fragment, Context context) {
        // A fragment loaded by the context's own loader counts as not a plugin; it gets an empty
        // package name and its host is left alone.
        boolean isPlugin = fragment.getClass().getClassLoader() != context.getClassLoader();
        String targetPkgName = "";
        if (isPlugin) {
            targetPkgName = initPackageName(fragment);
            modifyHostContextForPlugin(fragment, targetPkgName);
        }
        return new PFAttachInfo(targetPkgName, isPlugin);
    }

    /**
     * 修改插件中Fragment的Host，让插件Fragment能够使用插件Activity中的资源文件
     *
     * @param fragment   插件Fragment
     * @param srcPkgName 插件包名
     */
    private static void modifyHostContextForPlugin(Fragment fragment, String srcPkgName) {
        // Nothing changes when no package name was found or no loaded APK is registered under it.
        if (!TextUtils.isEmpty(srcPkgName) && PluginFramework.getPluginLoadedApkByPkgName(srcPkgName) != null) {
            Object host = Reflector.QuietReflector.with(fragment).field("mHost").get();
            // Skipping hosts that are already wrapped keeps a repeated attach from wrapping the
            // callback twice.
            if (!(host instanceof PluginV4FragmentHostCallback)) {
                FragmentActivity activity = (FragmentActivity) Reflector.QuietReflector.with(host).field("mActivity").get();
                ActivityWrapperForFragment wrapper = new ActivityWrapperForFragment(activity, srcPkgName);
                PluginV4FragmentHostCallback pluginCallback = new PluginV4FragmentHostCallback((FragmentHostCallback) host, wrapper);
                Reflector.QuietReflector.with(fragment).field("mHost").set(pluginCallback);
            }
        }
    }

    /**
     * 获取Fragment所在包名，通过ClassLoader和argument获取
     *
     * @param fragment Fragment
     */
    private static String initPackageName(Fragment fragment) {
        if (fragment == null) {
            return null;
        }

        String pkg = null;
        ClassLoader classLoader = fragment.getClass().getClassLoader();
        if (classLoader instanceof PluginClassLoader) {
            pkg = ((PluginClassLoader) classLoader).getPackageName();
        }
        // Fallback for fragments whose loader is not a PluginClassLoader or reports no name; the
        // result can still be null.
        if (TextUtils.isEmpty(pkg) && fragment.getArguments() != null) {
            pkg = fragment.getArguments().getString("fragment_package");
        }
        return pkg;
    }
}
