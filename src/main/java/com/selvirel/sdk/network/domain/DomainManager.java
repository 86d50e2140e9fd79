/*
 * Keeps a list of candidate base URLs, read from a SimpleCache entry, and moves the shared
 * UrlConstants.baseUrl to another candidate when requests to the current one keep failing.
 * switchEnvironment seeds an empty list or, if it already has entries, points baseUrl at the first
 * one. startCheck hands the same list to HttpCheckManager. onRequestResult, called once per
 * request, counts failures since the last 200 and calls switchToNextDomain when a threshold is
 * reached. refreshEndpoint, startCheck and onRequestResult change no state while AbTestManager's
 * backup count is zero or less, and the public methods are synchronized around httpFailureCount
 * and currentLocalIndex.
 */
package com.selvirel.sdk.network.domain;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import statistic.report.ReportUtil;

/**
 * 域名管理器
 */
public class DomainManager {
    public static final String TAG = "DomainManager";
    /**
     * Counts non-200 results since the last 200. Switching the base URL does not reset it, so once
     * the threshold is reached every further failure tries another switch.
     */
    private int httpFailureCount;
    public static boolean debug;

    /**
     * Next list position to try when HttpCheckManager offers no domain. Only switchToNextDomain
     * moves it, and it returns to 0 only after it has passed the end and checkManager.isChecked()
     * is true.
     */
    private int currentLocalIndex = 0;//当前本地域名数组下标

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DomainManager instance;

    private HttpCheckManager checkManager;
    private CopyOnWriteArrayList<String> localDomainList;

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    public DomainManager() {
        this.checkManager = new HttpCheckManager();
        SimpleCache cache = SimpleCache.get(ContextUtil.getContext());
        try {
            // A missing entry leaves the list null, and a read or cast failure is caught, so both
            // cases fall back to an empty list below.
            localDomainList = (CopyOnWriteArrayList<String>) cache.getAsObject("key_config_domain_config");
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);;
        }
        if (localDomainList == null) {
            localDomainList = new CopyOnWriteArrayList<>();
        }
        Log.d(TAG, "DomainManager init listSize:" + localDomainList.size());
    }

    /**
     * Index 1 or 2 forces debug on and seeds one URL; any other index seeds three URLs and sets
     * debug to !isProduct. Seeding happens only into an empty list and does not touch baseUrl; a
     * non-empty list goes through refreshEndpoint instead.
     */
    public synchronized void switchEnvironment(int index, boolean isProduct) {
        switch (index) {
            case 1:
                useTestDomain();
                break;
            case 2:
                usePreDomain();
                break;
            default:
                useDefaultDomains(isProduct);
                break;
        }
    }

    private void useTestDomain() {
        debug = true;
        if (localDomainList.size() == 0) {
            localDomainList.add("http://test-api.example");
        } else {
            refreshEndpoint();
        }
    }

    private void usePreDomain() {
        debug = true;
        if (localDomainList.size() == 0) {
            localDomainList.add("http://pre-api.example");
        } else {
            refreshEndpoint();
        }
    }

    private void useDefaultDomains(boolean isProduct) {
        debug = !isProduct;
        if (localDomainList.size() == 0) {
            localDomainList.add("http://203.0.113.1");
            localDomainList.add("http://203.0.113.2");
            localDomainList.add("http://api.example");
        } else {
            refreshEndpoint();
        }
    }

    /**
     * Points baseUrl at the first list entry, but only when the backup count is positive and that
     * entry is non-empty. isValidIndex guards the empty list.
     */
    private void refreshEndpoint() {
        String defaultDomain = null;
        if (ListUtils.isValidIndex(0, localDomainList)) {
            defaultDomain = localDomainList.get(0);
        }
        if (debug) {
            Log.d(TAG, "changeEndPointWithInit useDomain:" + defaultDomain + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
        }
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(defaultDomain)) {
            UrlConstants.baseUrl = defaultDomain;
        }
    }

    /**
     * Passes 2 to the checker when isProduct is true, otherwise 1.
     */
    public synchronized void startCheck(boolean isProduct) {
        if (debug) {
            Log.d(TAG, "startCheck isMain:" + isProduct + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
        }
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {
            return;
        }
        checkManager.startCheck(localDomainList, isProduct ? 2 : 1);
    }

    /**
     * code is an HTTP status, or -1 when the call threw. Only URLs that start with the current
     * baseUrl count; any other URL is neither counted nor reported.
     */
    public synchronized void onRequestResult(int code, String url) {
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        String from = null;
        String fromEx = null;
        if (url.startsWith(UrlConstants.baseUrl)) {
            from = uri.getHost();
            fromEx = uri.getPath();
            // Requests to /config/base are reported below but never change the failure count or
            // trigger a switch.
            if (TextUtils.equals(fromEx, "/config/base")) {
            } else {
                try {
                    if (debug) {
                        Log.d(TAG,
                                "2=== setIndex httpCode:" + code
                                        + " mHttpFailureCount:" + httpFailureCount
                                        + " mCurrentLocalIndex:" + currentLocalIndex
                                        + " mLocalDomainListSize:" + localDomainList.size()
                                        + " tName:" + Thread.currentThread().getName()
                                        + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
                    }
                    if (code == 200) {
                        httpFailureCount = 0;
                        checkManager.onRequestSuccess(localDomainList);
                    } else {
                        httpFailureCount++;
                        // The threshold is the full backup count when logged in and half of it,
                        // rounded down, otherwise. Example: a backup count of 5 gives 5 failures
                        // when logged in and 2 when logged out. A backup count of 1 when logged
                        // out gives 0, so the first failure switches.
                        int failureCount = (AccountUtil.getInstance().isLogin() ? AbTestManager.getInstance().getBackUpCount() : AbTestManager.getInstance().getBackUpCount() / 2);
                        if (httpFailureCount >= failureCount) {
                            if (switchToNextDomain()) {
                                if (debug) {
                                    Log.d(TAG, "4=== changeNewDomain:" + UrlConstants.baseUrl);
                                }
                            }
                        }
                    }
                } catch (Exception e ) {

                }

            }
            ReportUtil.reportDomainRequest(new ReportInfo().setFrom(from).setFromEx(fromEx).setCode(String.valueOf(code)));
        }
    }

    private boolean switchToNextDomain() {
        if (!ListUtils.isEmpty(localDomainList)) {
            String newBaseUrl = null;
            // Wraps around only after the walk has passed the end and the checker reports it is
            // checked. Otherwise an exhausted walk with no checker domain returns false.
            if (currentLocalIndex >= localDomainList.size() && checkManager.isChecked()) {
                currentLocalIndex = 0;
                checkManager.resetCheck();
            }
            newBaseUrl = checkManager.getAvailableDomain();
            if (TextUtils.isEmpty(newBaseUrl)) {
                // Walks forward from currentLocalIndex, skipping empty entries and the current
                // baseUrl. Example: with list [A, B, C], baseUrl A and index 0, A is skipped, B is
                // chosen, and the index ends at 2. If the walk runs off the end, newBaseUrl keeps
                // the last entry it read.
                while (currentLocalIndex < localDomainList.size()) {
                    newBaseUrl = localDomainList.get(currentLocalIndex);
                    currentLocalIndex++;
                    if (!TextUtils.isEmpty(newBaseUrl) && !TextUtils.equals(newBaseUrl, UrlConstants.baseUrl)) {
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(newBaseUrl)) {
                UrlConstants.baseUrl = newBaseUrl;
                return true;
            }
        }
        return false;
    }
}
