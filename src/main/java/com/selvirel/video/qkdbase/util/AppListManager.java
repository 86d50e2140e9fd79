/*
 * Holds the device's non-system installed packages for package lookups and uploads them as JSON
 * when the list changes. uploadInstalledApps builds the list on a background thread through
 * loadInstalledPackages, which fills installedPackages under a lock and then signals waiting
 * readers. isAnyInstalled waits up to one second for that list if it has not been built yet. The
 * JSON is uploaded and saved only when it is non-empty and differs from the copy stored in SpUtil.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norvarel.framework.core.model.PackageInfoModel;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import selvirel.thread.QTThreadFactory;

/**
 * @desc 已安装app列表持有类
 */
public class AppListManager {

    private static final String SP_KEY_THIRD_APP_INSTALL_LIST = "key_third_app_install_list";

    private List<PackageInfoModel> installedPackages;

    /**
     * The lock guards installedPackages during the build and during lookups. lockCondition wakes
     * lookups that are waiting for a build.
     */
    private Lock lock = new ReentrantLock();
    private Condition lockCondition = lock.newCondition();

    /**
     * The single instance is created when getInstance first loads the Holder class.
     */
    private static class Holder {
        private static AppListManager instance = new AppListManager();
    }

    public static AppListManager getInstance() {
        return AppListManager.Holder.instance;
    }

    public boolean isAnyInstalled(List<String> packageNames) {
        boolean isInstalled = false;
        try {
            lock.lock();

            // await releases the lock while it waits, which lets the builder take it. The wait
            // ends on signalAll or after 1000 ms. If the list is still null by then, the result is
            // false.
            if (installedPackages == null) {
                lockCondition.await(1000l, TimeUnit.MILLISECONDS);
            }

            // A null or empty list on either side gives false. Each lookup compares every
            // installed package with the input through List.contains.
            if (installedPackages != null && !installedPackages.isEmpty() && packageNames != null && !packageNames.isEmpty()) {

                for (PackageInfoModel installedPackage : installedPackages) {
                    if (packageNames.contains(installedPackage.getPackageName())) {
                        isInstalled = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // 等待被打断时按未安装处理
        } finally {
            lock.unlock();
        }
        return isInstalled;
    }

    public void uploadInstalledApps() {

        // The upload goes ahead if either the stored flag (default true) or the AB switch is on.
        boolean appIsGet = SpUtil.getBoolean("key_is_get_app_list", true);
        boolean ab_appList = AbTestManager.getInstance().isAppListEnabled();
        if (!ab_appList && !appIsGet) {
            return;
        }

        // 后台构建列表，有变化时缓存并上报
        QTThreadFactory.getInstance().execute(() -> buildInstalledAppsJson(), message -> {
            // Runs with the result of buildInstalledAppsJson in message.obj. An empty result, or
            // one equal to the saved copy, stops here, so an unchanged list is not uploaded again.
            String prePackages = SpUtil.getString(SP_KEY_THIRD_APP_INSTALL_LIST, "");
            String newPackages = (String) message.obj;
            if (TextUtils.isEmpty(newPackages)) {
                return false;
            } else if (!TextUtils.isEmpty(prePackages) && prePackages.equals(newPackages)) {
                return false;
            }

            // The new list is saved before the upload call, so the next comparison uses it
            // whatever the upload's outcome.
            SpUtil.putString(SP_KEY_THIRD_APP_INSTALL_LIST, newPackages);

            QkdApi.getAppApi().uploadAppList(newPackages);

            return true;
        });
    }

    private List<PackageInfoModel> loadInstalledPackages() {
        try {
            lock.lock();

            installedPackages = new ArrayList<>();
            List<PackageInfo> packageInfos = AppUtil.getInstalledPackages(ContextUtil.getContext());
            if (packageInfos == null || packageInfos.size() == 0) {
                // When the query finds nothing, the method returns null, and
                // buildInstalledAppsJson then stores that null over the empty list just made.
                return null;
            }

            for (PackageInfo packageInfo : packageInfos) {
                // Packages with the FLAG_SYSTEM bit set, including updated system apps, are left
                // out.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                PackageInfoModel model = new PackageInfoModel();
                model.setFirstInstallTime(packageInfo.firstInstallTime);
                model.setLastUpdateTime(packageInfo.lastUpdateTime);
                model.setPackageName(packageInfo.packageName);
                model.setVersionCode(packageInfo.versionCode);
                model.setVersionName(packageInfo.versionName);
                installedPackages.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // signalAll runs in finally, so waiting readers wake on success, an empty result or an
            // exception. It must run while the lock is held, so it comes before unlock.
            lockCondition.signalAll();
            lock.unlock();
        }
        return installedPackages;
    }

    private String buildInstalledAppsJson() {
        // The returned list is assigned back to the field, which sets the field to null when no
        // packages were found.
        installedPackages = loadInstalledPackages();
        if (installedPackages == null || installedPackages.isEmpty()) {
            return "";
        }
        return JSONUtils.toJSON(installedPackages);
    }

    public boolean isAppInstalled(String packageName, boolean isCover) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // isCover forces a fresh query. Without it, the cached list is used once it exists.
        if (isCover || installedPackages == null) {
            try {
                Context context = ContextUtil.getContext();
                if (context == null) {
                    return false;
                }
                List<PackageInfo> packageInfos;
                packageInfos = AppUtil.getInstalledPackages(context);
                for (PackageInfo installPackage : packageInfos) {
                    if (TextUtils.equals(installPackage.packageName, packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            // The single name is wrapped in a list so that isAnyInstalled does the lookup, which
            // may wait up to one second.
            return isAnyInstalled(new ArrayList<String>(){{this.add(packageName);}});
        }
        return false;
    }
}
