/*
 * A RemotePlugin variant whose toString is prefixed with "debug:" and which claims to apply to
 * every host version. Its JSON uses the same keys that RemotePlugin.fromJson reads, so a debug
 * plugin written here parses back as a plain RemotePlugin.
 */
package com.norvarel.qukan.plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugPlugin extends RemotePlugin {

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("version", version);
            obj.put("md5", md5);
            obj.put("url", url);
            if (applyAppVersions != null && applyAppVersions.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < applyAppVersions.length; i ++) {
                    array.put(i, applyAppVersions[i]);
                }

                obj.put("applyAppVersions", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "debug:" + name + "-" + version;
    }

    /**
     * Ignores both appVersion and applyAppVersions, so version filtering never excludes a debug
     * plugin.
     */
    @Override
    public boolean isApplyToCurrentApp(String appVersion) {
        return true;
    }
}
