/*
 * Wraps a parsed plugin APK and answers lookups against it. The static run method checks the host
 * context and plugin file, parses the file through PackageParserCompat, and keeps the host package
 * name plus the package's activity and service lists; instances are only usable once run has
 * filled those fields. Explicit intents are resolved by comparing component names through match,
 * while implicit intents fall back to each component's intent filters. collectPluginActivities
 * hands out the parsed ActivityInfo objects themselves in a read-only map.
 */
package com.norvarel.qukan.plugin.framework.apk;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;

import com.norvarel.qukan.plugin.exception.LoadException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParsedApk implements IParsedApk {
    public static final String TAG = "ParsedApk";

    /**
     * Package of the host app; match accepts it in place of the plugin package when class names
     * agree.
     */
    private String hostPackageName;
    private PackageParser.Package parsedPackage;
    private List<PackageParser.Activity> parsedActivities;
    private ArrayList<PackageParser.Service> parsedServices;

    /**
     * Checks run in order (non-null context, existing file, non-empty file), and each failure
     * throws LoadException with a tagged message. Parser failures arrive as RuntimeException,
     * while a null package becomes LoadException.
     */
    public static ParsedApk run(Context hostContext, String pluginFile) throws LoadException {
        if (hostContext == null) throw new LoadException(TAG + "-->host context is null");

        File filePlugin = new File(pluginFile);
        if (!filePlugin.exists()) throw new LoadException(TAG + "-->pluginFile not exist");

        if (filePlugin.length() < 1) throw new LoadException(TAG + "-->pluginFile is empty");

        // The flags value 4 is passed unchanged to whichever parser PackageParserCompat selects.
        PackageParser.Package pluginPkg = PackageParserCompat.parsePackage(hostContext, filePlugin, 4);
        if (pluginPkg == null) throw new LoadException(TAG + "-->plugin apk parse error");
        ParsedApk parsedApk = new ParsedApk();
        parsedApk.hostPackageName = hostContext.getPackageName();
        parsedApk.parsedPackage = pluginPkg;
        parsedApk.parsedActivities = pluginPkg.activities;
        parsedApk.parsedServices = pluginPkg.services;
        return parsedApk;
    }

    @Override
    public String getPackageName() {
        return parsedPackage.packageName;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return parsedPackage.applicationInfo;
    }

    /**
     * Identical references, including both null, match. Otherwise the class names must agree, and
     * then either the package names agree or the requested package is the host's. For example,
     * with host com.example.host, plugin component com.example.plugin/a.B matches a request for
     * com.example.host/a.B but not com.example.other/a.B.
     */
    private boolean match(final PackageParser.Component pComp, ComponentName componentName) {
        final ComponentName componentName1 = pComp.getComponentName();
        if (componentName1 == componentName) {
            return true;
        } else if (componentName1 != null && componentName != null
                && componentName1.getClassName().equals(componentName.getClassName())) {
            final String packageName0 = componentName1.getPackageName();
            final String packageName1 = componentName.getPackageName();
            return packageName0.equals(packageName1) ||
                    hostPackageName.equals(componentName.getPackageName());
        }
        return false;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(final Application app, Intent intent, int flags) {
        // An explicit component adds one entry per activity that match accepts; intent filters are
        // consulted only when the component is null.
        ComponentName componentName = intent.getComponent();
        List<ResolveInfo> list = new ArrayList<>();
        ContentResolver resolver = app.getContentResolver();
        for (PackageParser.Activity pa : parsedActivities) {
            if (match(pa, componentName)) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = pa.info;
                list.add(ri);
            } else if (componentName == null) {
                //匹配filter
                final List<PackageParser.ActivityIntentInfo> intentInfos = pa.intents;
                // A negative IntentFilter.match result means no match. The break stops at the
                // first matching filter, so an activity with several matching filters still yields
                // one ResolveInfo.
                for (final PackageParser.ActivityIntentInfo intentInfo : intentInfos) {
                    int match = intentInfo.match(resolver, intent, true, TAG);
                    if (match >= 0) {
                        final ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.activityInfo = pa.info;
                        list.add(resolveInfo);
                        break;
                    }
                }
            }
        }
        return list;
    }

    @Override
    public Map<ComponentName, ActivityInfo> collectPluginActivities() {
        Map<ComponentName, ActivityInfo> stayActivities = new HashMap<>(8);
        final List<PackageParser.Activity> activities = parsedActivities;
        final Iterator<PackageParser.Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            final PackageParser.Activity activity = iterator.next();
            final ActivityInfo activityInfo = activity.info;
            // This writes meta-data into the parsed ActivityInfo itself, so every holder of that
            // object sees it; activities sharing a component name keep only the last entry.
            activityInfo.metaData = activity.metaData;
            stayActivities.put(activity.getComponentName(), activityInfo);
        }
        return Collections.unmodifiableMap(stayActivities);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(final Application app, Intent intent, int flags) {
        // Same resolution as queryIntentActivities, applied to the service list and filling
        // serviceInfo instead.
        ComponentName componentName = intent.getComponent();
        List<ResolveInfo> list = new ArrayList<>();
        ContentResolver resolver = app.getContentResolver();
        for (PackageParser.Service ps : parsedServices) {
            if (match(ps, componentName)) {
                ResolveInfo rs = new ResolveInfo();
                rs.serviceInfo = ps.info;
                list.add(rs);
            } else if (componentName == null) {
                final List<PackageParser.ServiceIntentInfo> intentInfos = ps.intents;
                for (final PackageParser.ServiceIntentInfo intentInfo : intentInfos) {
                    int match = intentInfo.match(resolver, intent, true, TAG);
                    if (match >= 0) {
                        final ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.serviceInfo = ps.info;
                        list.add(resolveInfo);
                        break;
                    }
                }
            }
        }
        return list;
    }
}
