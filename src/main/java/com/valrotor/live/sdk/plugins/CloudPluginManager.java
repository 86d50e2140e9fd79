/*
 * Fetches the cloud plugin list for the current platform on a background thread, keeps only the
 * configured plugin names, and passes the result to AndPluginManager. fetchPlugins asks
 * requestPluginList for the response body, reads "code" and "data" from it, and calls
 * handleResponse; any exception there becomes code -1 with no list. handleResponse reports a
 * failed request or an incomplete match through PluginInfoCallback and always calls
 * getLocalPlugin. On success it also calls provide, unless filtering by name left nothing. The
 * name list and callback are fixed at construction; the singleton has an empty list and no
 * callback.
 */
package com.valrotor.live.sdk.plugins;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.valrotor.live.sdk.Env;
import com.valrotor.live.sdk.UquLive;
import com.valrotor.live.sdk.utils.FileUtil;
import com.valrotor.live.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CloudPluginManager {
    /**
     * Names to keep from the server answer. A null or empty list turns off both filtering and the
     * mismatch check.
     */
    private final List<String> pluginNames;
    /**
     * May be null, in which case every mismatch notice is skipped.
     */
    private PluginInfoCallback callback;

    public static final String TEST_HOST = "https://test-api.example";
    public static final String HOST = "https://api.example";
    private static final String TAG = "CloudPluginManager";


    /**
     * The holder's static initializer runs once, on the first call. The instance it makes neither
     * filters nor reports mismatches.
     */
    public static CloudPluginManager getInstance() {
        return CloudPluginManager.CloudPluginManagerrHolder.INSTANCE;
    }

    private static class CloudPluginManagerrHolder {
        public static CloudPluginManager INSTANCE = new CloudPluginManager();
    }

    public CloudPluginManager() {
        pluginNames = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list change the filtering.
     */
    public CloudPluginManager(List<String> pluginNames, PluginInfoCallback cb) {
        this.pluginNames = pluginNames;
        this.callback = cb;
    }

    private void handleResponse(int statusCode, List<RemotePlugin> plugins) {
        ArrayList<RemotePlugin> mappedPlugins = new ArrayList<>();
        // True only when there are names to filter by.
        boolean flag = pluginNames != null && pluginNames.size() > 0;

        // A nonzero code or a missing list counts as a failure: the mismatch is reported,
        // getLocalPlugin gets an empty list, and provide is not called.
        if (statusCode != 0 || plugins == null) {
            if (callback != null) {
                callback.onPluginMismatch();
            }
            AndPluginManager.getInstance().getLocalPlugin(mappedPlugins);
        } else {
            mappedPlugins.addAll(plugins);

            Set<String> matched = new HashSet<>();
            if (flag) {
                ArrayList<RemotePlugin> outPlugins = new ArrayList<>();
                // Walks the list backwards, so outPlugins holds the matches in reverse server
                // order. A name listed twice adds the same plugin twice: names [a, a] and response
                // [a] give [a, a], which passes the check below.
                for (int i = mappedPlugins.size() - 1; i >= 0; i--) {
                    RemotePlugin plugin = mappedPlugins.get(i);
                    // Null entries and entries without a name are dropped.
                    if (plugin != null && !TextUtils.isEmpty(plugin.name)) {
                        for (String name : pluginNames) {
                            if (plugin.name.equals(name)) {
                                outPlugins.add(plugin);
                                matched.add(name);
                            }
                        }
                    }
                }
                // Plugins whose names are not listed are removed here.
                mappedPlugins = outPlugins;
            }

            // Counts are compared, and each name must be in the answer: names [a, b] and a response
            // holding a twice and no b is a mismatch.
            if (flag && (mappedPlugins.size() != pluginNames.size() || !matched.containsAll(pluginNames))) {
                Log.d(TAG, "onResponse: ");
                if (callback != null) {
                    callback.onPluginMismatch();
                }
            }

            AndPluginManager.getInstance().getLocalPlugin(mappedPlugins);
            // With names set and no match, provide is skipped. For example, names [a] and response
            // [b] leave an empty list: the mismatch is reported and nothing is provided.
            if (!flag || !mappedPlugins.isEmpty()) {
                AndPluginManager.getInstance().provide(mappedPlugins);
            }
        }
    }


    /**
     * Returns at once. The platform id is read on the caller's thread, but handleResponse and the
     * callback run on the new thread.
     */
    public void fetchPlugins(final Context context, final boolean isUseJSON) {
        final String platformId = UquLive.getInstance().getPlatformId();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = requestPluginList(context, platformId);
                    // The empty string that requestPluginList returns on a read failure is
                    // rejected here, so it ends as code -1.
                    JSONObject object = new JSONObject(content);
                    int code = object.getInt("code");
                    String dataStr = object.getString("data");
                    List<RemotePlugin> plugins = new ArrayList<>();
                    // When isUseJSON is true, data is not parsed and the list stays empty. With
                    // names set this reports a mismatch; without names, provide gets an empty
                    // list.
                    if (!isUseJSON) {
                        // fromJsonArray returns an empty or partial list instead of throwing, so
                        // malformed data looks like a successful short answer.
                        plugins = JSONUtils.fromJsonArray(dataStr, RemotePlugin.class);
                    }
                    handleResponse(code, plugins);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing SDK callback, bad JSON, or a missing "code" or "data" key all end
                    // here as a failure.
                    handleResponse(-1, null);
                }
            }
        });
        thread.setName("uqsdk_pl_fetch");
        thread.start();
    }

    /**
     * Same as passing false, so "data" is parsed into plugins.
     */
    public void fetchPlugins(Context context) {
        fetchPlugins(context, false);
    }

    /**
     * Throws if the SDK callback is not set. The fetch thread turns that into code -1. isEnabled
     * selects TEST_HOST, or the environment switch's custom URL when one is set.
     */
    private String requestPluginList(Context context, String platformId) {
        UquLive.Callback cb = UquLive.getInstance().getCallback();
        if (cb == null) {
            throw new IllegalStateException("SDK not initialized yet!!");
        }
        boolean isEnabled = cb.isEnabled();
        String deviceCode = cb.getToken();
        String userId = cb.getUserId();

        String baseUrl = isEnabled ? TestEnvironmentUtil.testPushHost(TEST_HOST) : HOST;
        // platformId is added to the path as it is. The query parameters below are encoded by
        // Uri.Builder.
        String url = baseUrl + "/app/getCloudPlugin/" + platformId;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("deviceCode", deviceCode);
        builder.appendQueryParameter("versionName", Env.getVersionName(context));
        builder.appendQueryParameter("ma", Env.getDeviceBrand());
        builder.appendQueryParameter("os", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("dtu", userId);
        // Always sends an empty JSON array as sdk_info.
        builder.appendQueryParameter("sdk_info", "[]");

        url = builder.build().toString();
        try {
            return FileUtil.readUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
