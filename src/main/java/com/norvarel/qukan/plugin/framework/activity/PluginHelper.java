/*
 * Static helpers that read the plugin markers written into an intent and derive a plugin
 * activity's theme. When the T_PKGNAME marker is present, getComponent recovers the real plugin
 * target from the class and package categories; otherwise it returns the intent's own component.
 * getTheme looks up that component's activity info in its loaded plugin. It falls back to the
 * application theme, then to a system theme picked by platform version.
 */
package com.norvarel.qukan.plugin.framework.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;

public class PluginHelper {

    public static ComponentName getComponent(Intent intent) {
        if (intent == null) {
            return null;
        }

        // A marked intent must carry both the class and the package category. A missing or empty
        // one throws instead of returning a half-filled component. If a category appears twice,
        // the last one seen wins.
        if(isIntentFromPluginIntent(intent)){

            String targetClassName = "";
            String targetPackageName = "";

            for (String category : intent.getCategories()) {
                if (category.startsWith("com.norvarel.Serv.tc.")) {
                    targetClassName = getCategoriedInfo(category);
                }
                if (category.startsWith("com.norvarel.Serv.tp.")) {
                    targetPackageName = getCategoriedInfo(category);
                }
            }

            if (TextUtils.isEmpty(targetClassName) || TextUtils.isEmpty(targetPackageName)) {
                throw new RuntimeException(String.format("invalid cls or pkg with pkg:%s, cls:%s", targetPackageName, targetClassName));
            }

            return new ComponentName(targetPackageName, targetClassName);
        }
        else{
            return intent.getComponent();

        }

    }

    // 类名和包名两种前缀长度相同
    private static String getCategoriedInfo(String category){

        // Strips the prefix. Example: "com.norvarel.Serv.tp.com.a" yields "com.a".
        return category.substring("com.norvarel.Serv.tc.".length());
    }

    /**
     * Checks the is_plugin extra rather than the category marker that isIntentFromPluginIntent
     * uses.
     */
    @Deprecated
    public static boolean isIntentFromPlugin(Intent intent) {
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("is_plugin", false);
    }

    /**
     * Reads only categories, so the check works before any extras class loader is set. A null
     * intent, a null category set or null entries all count as unmarked.
     */
    static boolean isIntentFromPluginIntent(Intent intent) {

        if (intent == null) {
            return false;
        }

        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                if (category == null) {
                    continue;
                }

                //插件activity的intent带有目标包名category
                if (category.startsWith("com.norvarel.T_PKGNAME::")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getTheme(Context hostContext, Intent intent) {
        return getTheme(hostContext, getComponent(intent));
    }

    /**
     * Returns 0 when the component has no loaded plugin or no activity info. The activity's own
     * theme wins, then its application's theme.
     */
    public static int getTheme(Context hostContext, ComponentName component) {
        LoadedPlugin loadedPlugin = PluginFramework.getPluginManager().getLoadedPlugin(component);
        if (loadedPlugin == null) {
            return 0;
        }
        ActivityInfo info = loadedPlugin.getPluginActivityInfo(component);
        if (info == null) {
            return 0;
        }
        if (info.theme != 0) {
            return info.theme;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            if (appInfo.theme != 0) {
                return appInfo.theme;
            }
        }
        // act_theme is always 0, so selectSystemTheme skips its early return and chooses by the
        // running device's SDK_INT rather than a target SDK.
        int act_theme = 0;
        return selectDefaultTheme(act_theme, Build.VERSION.SDK_INT);
    }

    public static int selectDefaultTheme(final int curTheme, final int targetSdkVersion) {
        return selectSystemTheme(curTheme, targetSdkVersion,
                android.R.style.Theme,
                android.R.style.Theme_Holo,
                android.R.style.Theme_DeviceDefault,
                android.R.style.Theme_DeviceDefault_Light_DarkActionBar);
    }

    /**
     * A non-zero cur_theme is returned unchanged. Otherwise: below HONEYCOMB gives orig, below
     * ICE_CREAM_SANDWICH gives holo, below N gives dark, and anything else gives deviceDefault.
     * Example through selectDefaultTheme with 0: version 21 returns
     * android.R.style.Theme_DeviceDefault, and version 28 returns
     * Theme_DeviceDefault_Light_DarkActionBar.
     */
    public static int selectSystemTheme(int cur_theme, final int targetSdkVersion, final int orig, final int holo, final int dark, final int deviceDefault) {
        if (cur_theme != 0) {
            return cur_theme;
        }
        if (targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            return orig;
        }
        if (targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return holo;
        }
        if (targetSdkVersion < Build.VERSION_CODES.N) {
            return dark;
        }
        return deviceDefault;
    }
}
