/*
 * Read-only view of a parsed plugin APK: package name and application info, activities keyed by
 * component, and resolution of intents against the plugin's own activities and services.
 */
package com.norvarel.qukan.plugin.framework.apk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

public interface IParsedApk {
    String getPackageName();

    ApplicationInfo getApplicationInfo();

    //插件的activities
    Map<ComponentName, ActivityInfo> collectPluginActivities();

    List<ResolveInfo> queryIntentActivities(final Application app, Intent intent, int flags);

    List<ResolveInfo> queryIntentServices(final Application app, Intent intent, int flags);
}
