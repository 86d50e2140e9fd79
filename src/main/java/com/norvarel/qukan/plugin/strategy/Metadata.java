/*
 * Holds one plugin's persisted description: name and version, download url and md5, three file
 * paths, the app versions it applies to, and a verification result per runtime fingerprint. make
 * builds it from a RemotePlugin and its files. flush and readFile store and load it as a JSON
 * object through toJson and fromJson. The verification map is guarded by the object's monitor in
 * the adder, the queries and toJson.
 */
package com.norvarel.qukan.plugin.strategy;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Metadata {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    /**
     * Maps a runtime fingerprint to its result code and message; RESULT_OK marks success.
     */
    public final Map<String, Pair<Integer, String>> verifyResults = new HashMap<>();

    public String pluginPath;
    public String repoPath;
    public String metadataPath;

    public String url;

    public String name;
    public String version;
    public String[] applyAppVersions;

    public String md5;

    private Metadata() {
    }

    private Metadata(String name, String version, String url, String md5, String pluginPath, String repoPath, String metadataPath, String[] applyAppVersions) {
        this.name = name;
        this.version = version;
        this.pluginPath = pluginPath;
        this.repoPath = repoPath;
        this.applyAppVersions = applyAppVersions;
        this.url = url;
        this.md5 = md5;
        this.metadataPath = metadataPath;
    }

    public static Metadata make(RemotePlugin plugin, File pluginFile, File repoFile, File metadataFile) {
        return new Metadata(
                plugin.name,
                plugin.version,
                plugin.url,
                plugin.md5,
                pluginFile.getAbsolutePath(),
                repoFile.getAbsolutePath(),
                metadataFile.getAbsolutePath(),
                plugin.applyAppVersions);
    }

    public void addVerifyResultOk(String runtimeFingerPrint) {
        addVerifyResult(runtimeFingerPrint, RESULT_OK, "");
    }

    /**
     * A second result for the same fingerprint is logged as a clash and then overwrites the first.
     */
    public void addVerifyResult(String runtimeFingerPrint, int result, String message) {
        synchronized (this) {
            if (verifyResults.containsKey(runtimeFingerPrint)) {
                PluginLogUtil.w("QkAndPlugin", "Metadata.addVerifyResult runtimeFingerprint 值冲突:" + runtimeFingerPrint);
            }
            verifyResults.put(runtimeFingerPrint, Pair.create(result, message));
        }
    }

    /**
     * True once any result, success or failure, has been recorded for the fingerprint.
     */
    public boolean isVerified(String runtimeFingerPrint) {
        synchronized (this) {
            return !verifyResults.isEmpty() && verifyResults.containsKey(runtimeFingerPrint);
        }
    }

    /**
     * Only a recorded RESULT_OK counts; an unknown fingerprint or any other code gives false. The
     * Integer is unboxed for the comparison only after the null check.
     */
    public boolean isVerifyOk(String runtimeFingerPrint) {
        synchronized (this) {
            if (verifyResults.isEmpty()) {
                return false;
            }
            Pair<Integer, String> result = verifyResults.get(runtimeFingerPrint);
            return result != null && result.first != null && result.first == RESULT_OK;
        }
    }

    @Override
    public String toString() {
        return name + "-" + version + "->" + metadataPath;
    }

    /**
     * Needs an exact match in the list, and TextUtils.equals also treats two nulls as equal. A
     * plugin with no list applies to no app version.
     */
    public boolean isApplyToCurrentApp(String currentAppVersion) {
        if (applyAppVersions == null || applyAppVersions.length <= 0) {
            return false;
        }
        for (String appVersion : applyAppVersions) {
            if (TextUtils.equals(appVersion, currentAppVersion)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Writes the toJson text to the file as default-charset bytes.
     */
    public void flush(File metadataFile) {
        String json = toJson();
        if (TextUtils.isEmpty(json)){
            return;
        }
        byte[] data = json.getBytes(Charset.defaultCharset());
        IOUtils.write(metadataFile, data, 0, data.length, false);
    }

    /**
     * Returns null when the file fails FileUtils.isFileQuality, cannot be read, or does not parse
     * into valid metadata.
     */
    public static Metadata readFile(File file) {
        if (!FileUtils.isFileQuality(file)) {
            return null;
        }
        try {
            String content = IOUtils.readFileToString(file);
            return fromJson(content);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * name, version, pluginPath and repoPath are required: a missing key makes getString throw and
     * an empty value returns null directly, and both end in null. url and md5 become empty strings
     * when absent. applyAppVersions stays null when its array is missing or empty.
     */
    public static Metadata fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String name = jsonObject.getString("name");
            String version = jsonObject.getString("version");
            String pluginPath = jsonObject.getString("pluginPath");
            String repoPath = jsonObject.getString("repoPath");
            if (TextUtils.isEmpty(name) ||
                    TextUtils.isEmpty(version) ||
                    TextUtils.isEmpty(pluginPath) ||
                    TextUtils.isEmpty(repoPath)) {
                return null;
            }

            Metadata metadata = new Metadata();
            metadata.name = name;
            metadata.version = version;
            metadata.repoPath = repoPath;
            metadata.pluginPath = pluginPath;

            String url = jsonObject.optString("url");
            String md5 = jsonObject.optString("md5");
            metadata.url = url;
            metadata.md5 = md5;
            JSONArray applyAppVersionJSONArray = jsonObject.optJSONArray("applyAppVersions");
            if (applyAppVersionJSONArray != null && applyAppVersionJSONArray.length() > 0) {
                List<String> applyAppVersions = new ArrayList<>();
                for (int i = 0; i < applyAppVersionJSONArray.length(); i++) {
                    String appversion = applyAppVersionJSONArray.getString(i);
                    applyAppVersions.add(appversion);
                }
                metadata.applyAppVersions = applyAppVersions.toArray(new String[0]);
            }

            // verify results are stored flat as (fingerprint, result, message) triples
            int verifyResultSize = jsonObject.optInt("verifyResultsCount",0);
            JSONArray verifyResultJSONArray = jsonObject.optJSONArray("verifyResults");
            if (verifyResultSize > 0 && verifyResultJSONArray != null && verifyResultJSONArray.length() > 0) {
                // Reads verifyResultsCount triples; a count of 2 reads indexes 0 to 2 and 3 to 5.
                // A count larger than the array holds makes getString or getInt throw, and the
                // whole parse then returns null.
                for (int i = 0; i < verifyResultSize; i++) {
                    String runtimeFp = verifyResultJSONArray.getString(i * 3);
                    int result = verifyResultJSONArray.getInt(i * 3 + 1);
                    String message = verifyResultJSONArray.getString(i * 3 + 2);
                    metadata.verifyResults.put(runtimeFp, Pair.create(result, message));
                }
            }


            return metadata;

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * A null url or md5 is left out, since JSONObject.put with a null value removes the key, and
     * fromJson reads it back as an empty string. A JSON failure is printed and whatever was built
     * so far is returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("version", version);
            jsonObject.put("pluginPath", pluginPath);
            jsonObject.put("repoPath", repoPath);

            jsonObject.put("md5", md5);
            jsonObject.put("url", url);

            if (applyAppVersions != null && applyAppVersions.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < applyAppVersions.length; i++) {
                    jsonArray.put(i, applyAppVersions[i]);
                }
                jsonObject.put("applyAppVersions", jsonArray);
            }

            // Flattens each entry into three consecutive elements (fingerprint, code, message) and
            // stores the count beside them. Two entries give a count of 2 and six elements, in
            // HashMap iteration order.
            synchronized (this) {
            if (!verifyResults.isEmpty()) {
                jsonObject.put("verifyResultsCount", verifyResults.size());

                JSONArray jsonArray = new JSONArray();
                int index = 0;
                for (Map.Entry<String, Pair<Integer, String>> entry : verifyResults.entrySet()) {
                    jsonArray.put(index++, entry.getKey());
                    jsonArray.put(index++, entry.getValue().first);
                    jsonArray.put(index++, entry.getValue().second);
                }
                jsonObject.put("verifyResults", jsonArray);
            }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject.toString();
    }
}
