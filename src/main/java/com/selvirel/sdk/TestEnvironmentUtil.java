package com.selvirel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.util.ContextUtil;

/**
 * The environment switch: production, test, pre-release or a custom base URL. The choice is kept
 * in the app's preferences and applied to UrlConstants and DomainManager.
 */
public class TestEnvironmentUtil {
    private static final String SP_NAME = "test_environment";
    private static final String KEY_ENV = "key_environment";
    private static final String KEY_CUSTOM_URL = "key_custom_base_url";

    public static final int ENV_PROD = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_PRE = 2;
    public static final int ENV_CUSTOM = 3;

    public static boolean forceDomain;
    /** A custom URL chosen before the app has its context; the app's start stores and applies it. */
    private static String earlyCustomUrl;

    private static SharedPreferences sp() {
        Context context = ContextUtil.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static int environment() {
        SharedPreferences sp = sp();
        return sp == null ? ENV_PROD : sp.getInt(KEY_ENV, ENV_PROD);
    }

    private static String customUrl() {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(KEY_CUSTOM_URL, null);
    }

    private static void save(int env, String url) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putInt(KEY_ENV, env).putString(KEY_CUSTOM_URL, url).commit();
        }
    }

    /** Applies the stored choice; a debug build or a test device may use a non-production one. */
    public static void initEnvironment(boolean isDebug) {
        if (earlyCustomUrl != null) {
            save(ENV_CUSTOM, earlyCustomUrl);
            earlyCustomUrl = null;
        }
        int env = environment();
        if (!isDebug && !forceDomain && env != ENV_CUSTOM) {
            env = ENV_PROD;
        }
        apply(env);
    }

    private static void apply(int env) {
        String url = customUrl();
        if (env == ENV_CUSTOM && !TextUtils.isEmpty(url)) {
            UrlConstants.baseUrl = url;
            UrlConstants.SPEECH_URL = url;
        } else {
            DomainManager.getInstance().switchEnvironment(env, env == ENV_PROD);
        }
    }

    public static boolean isTestEnvironment() {
        return environment() != ENV_PROD;
    }

    public static String getEnvironmentLabel() {
        switch (environment()) {
            case ENV_TEST:
                return "测试环境";
            case ENV_PRE:
                return "预发环境";
            case ENV_CUSTOM:
                return "自定义: " + customUrl();
            default:
                return "正式环境";
        }
    }

    public static void useTestEnvironment() {
        save(ENV_TEST, null);
        apply(ENV_TEST);
    }

    public static void usePreEnvironment() {
        save(ENV_PRE, null);
        apply(ENV_PRE);
    }

    public static void useProdEnvironment() {
        save(ENV_PROD, null);
        apply(ENV_PROD);
    }

    /**
     * Custom environment: every API call and the push relation calls go to this base URL. Called
     * before the Application has started, it takes effect when the start applies the environment.
     */
    public static void overrideBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (sp() == null) {
            earlyCustomUrl = url;
            return;
        }
        save(ENV_CUSTOM, url);
        apply(ENV_CUSTOM);
    }

    /** The push relation host of a non-production environment: the custom URL when one is set. */
    public static String testPushHost(String testHost) {
        String url = customUrl();
        return environment() == ENV_CUSTOM && !TextUtils.isEmpty(url) ? url : testHost;
    }
}
