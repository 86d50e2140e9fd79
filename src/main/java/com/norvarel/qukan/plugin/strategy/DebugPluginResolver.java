/*
 * Scans one directory, without descending into subdirectories, and builds a DebugPlugin for each
 * .apk file whose embedded property text can be read and gives both a name and a version. Other
 * files and unreadable APKs are skipped with a warning. A null or unlistable directory gives an
 * empty list. Each plugin's md5 and length come from the file itself, and it applies only to the
 * one app version passed in.
 */
package com.norvarel.qukan.plugin.strategy;

import com.norvarel.qukan.plugin.Constants;
import com.norvarel.qukan.plugin.DebugPlugin;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Turns the APKs in the debug dir into plugins to provide. Each APK names itself in the property
 * file at Constants.PLUGIN_INFO_STRING_PATH; the local file path becomes the plugin url.
 */
public class DebugPluginResolver {

    public static List<RemotePlugin> readDebugPlugin(String dir, String appVersionName) throws IOException {
        List<RemotePlugin> plugins = new ArrayList<>();
        // listFiles returns null for a missing path or a non-directory, so both cases end in the
        // empty list.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return plugins;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".apk")) {
                continue;
            }
            Properties properties = new Properties();
            // Any exception while reading the zip entry or parsing it skips only this file, and
            // the scan goes on.
            try {
                properties.load(new StringReader(
                        FileUtils.readZipString(file.getAbsolutePath(), Constants.PLUGIN_INFO_STRING_PATH)));
            } catch (Exception e) {
                PluginLogUtil.w("QkAndPlugin", "no plugin info in " + file + ": " + e.getMessage());
                continue;
            }
            DebugPlugin plugin = new DebugPlugin();
            plugin.name = properties.getProperty(Constants.PLUGIN_INFO_KEY_NAME);
            plugin.version = properties.getProperty(Constants.PLUGIN_INFO_KEY_VERSION);
            plugin.url = file.getAbsolutePath();
            // SecurityUtils.md5 gives null when the file cannot be read, so md5 may be null here.
            plugin.md5 = SecurityUtils.md5(file);
            // The int cast keeps only the low 32 bits of the file length.
            plugin.length = (int) file.length();
            plugin.applyAppVersions = new String[]{appVersionName};
            // The check runs after the fields are filled, so a plugin missing either property is
            // built and then dropped.
            if (plugin.name == null || plugin.version == null) {
                PluginLogUtil.w("QkAndPlugin", "plugin info without name or version in " + file);
                continue;
            }
            plugins.add(plugin);
        }
        return plugins;
    }
}
