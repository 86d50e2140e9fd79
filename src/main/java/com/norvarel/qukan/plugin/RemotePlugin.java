/*
 * Describes a plugin offered for download: name, version, md5, length, url, load type and the host
 * versions it applies to. fromJson and toJson convert it to and from JSON with the keys name,
 * version, md5, url and applyAppVersions; loadType and length are not carried by these two
 * methods. group buckets a list by name and sorts each bucket with PluginComparator.
 * isApplyToCurrentApp, hostVersion and extraVersion match a plugin against host versions.
 */
package com.norvarel.qukan.plugin;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.plugin.strategy.PluginComparator;
import com.norvarel.qukan.plugin.utils.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotePlugin implements Serializable {

    public String name;
    public String version;
    public String md5;
    public int length;
    public String url;

    @SerializedName("load_type")
    private int loadType;

    @SerializedName("apply_app_version")
    public String[] applyAppVersions;

    private String hostVersion;

    /**
     * Returns null when name or version is missing (getString throws JSONException) or empty. md5
     * and url default to "" through optString, and applyAppVersions stays null unless the array is
     * present and non-empty.
     */
    public static RemotePlugin fromJson(String json) {

        try {
            JSONObject obj = new JSONObject(json);
            String name = obj.getString("name");
            String version = obj.getString("version");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
                return null;
            }

            RemotePlugin plugin = new RemotePlugin();
            plugin.name = name;
            plugin.version = version;
            plugin.md5 = obj.optString("md5");
            plugin.url = obj.optString("url");
            JSONArray appVersionArray = obj.optJSONArray("applyAppVersions");
            if (appVersionArray != null && appVersionArray.length() > 0) {
                List<String> appVersionList = new ArrayList<>();
                for (int i = 0; i < appVersionArray.length(); i++) {
                    appVersionList.add(appVersionArray.getString(i));
                }

                plugin.applyAppVersions = appVersionList.toArray(new String[0]);
            }

            return plugin;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches only when appVersion equals one entry exactly; a plugin with no version list applies
     * to no host.
     */
    public boolean isApplyToCurrentApp(String appVersion) {
        if (applyAppVersions != null && applyAppVersions.length > 0) {
            for (String s : applyAppVersions) {
                if (TextUtils.equals(s, appVersion)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }


    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("version", version);
            obj.put("md5", md5);
            obj.put("url", url);
            if (applyAppVersions != null && applyAppVersions.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < applyAppVersions.length; i++) {
                    array.put(i, applyAppVersions[i]);
                }

                obj.put("applyAppVersions", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String toString() {
        return name + "-" + version;
    }

    public boolean isHotLoad() {
        return loadType == 1;
    }

    /**
     * Joins applyAppVersions with a trailing comma and caches the result: ["1.0","1.1"] gives
     * "1.0,1.1,". An empty result is stored as "", but because it fails the isEmpty check it is
     * recomputed on each call.
     */
    public String hostVersion() {
        if (!TextUtils.isEmpty(hostVersion)) {
            return hostVersion;
        }

        if (applyAppVersions == null || applyAppVersions.length == 0) {
            hostVersion = "";
            return hostVersion;
        }

        StringBuilder sb = new StringBuilder();
        for (String avs : applyAppVersions) {
            sb.append(avs);
            sb.append(",");
        }
        hostVersion = sb.toString();
        return hostVersion;
    }

    /**
     * The hostVersion parameter shadows the field, while hostVersion() returns the joined list.
     * Matching is a substring test: host "1.1" against "1.0,1.1," returns true. Any
     * RuntimeException from the emptiness check is caught and printed, and the method returns
     * false.
     */
    public boolean extraVersion(String pluginName, String pluginVersion, String hostVersion) {
        try {
            Preconditions.checkNotEmpty(pluginName, pluginVersion, hostVersion, name, version, hostVersion());
            if (name.equals(pluginName) && version.equals(pluginVersion) && hostVersion().contains(hostVersion)) {
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Null or empty input gives an empty map. Each plugin is added at the head of its name's list,
     * so before sorting a list holds the input order reversed; lists with more than one entry are
     * then sorted by PluginComparator.
     */
    public static Map<String, List<RemotePlugin>> group(List<RemotePlugin> data) {
        Map<String, List<RemotePlugin>> remotes = new HashMap<>(8);

        if (data == null || data.isEmpty()) {
            return remotes;
        }

        for (final RemotePlugin plugin : data) {
            List<RemotePlugin> remote = remotes.get(plugin.name);
            if (remote == null) {
                remote = new LinkedList<>();
            }

            remote.add(0, plugin);
            remotes.put(plugin.name, remote);
        }

        PluginComparator comparator = new PluginComparator();
        for (RemotePlugin plugin : data) {
            List<RemotePlugin> remote = remotes.get(plugin.name);
            if (remote != null && remote.size() > 1) {
                Collections.sort(remote, comparator);
            }
        }

        return remotes;
    }

}
