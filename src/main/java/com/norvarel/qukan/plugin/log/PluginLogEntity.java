/*
 * Identifies which plugin a log record is about, carrying name, version and optionally an MD5
 * string or a load-way code. PluginLogger copies these fields into each report. The static make
 * overloads only forward to the matching constructor, so a field that is not passed stays null
 * (pluginMd5) or 0 (loadWay).
 */
package com.norvarel.qukan.plugin.log;

import android.support.annotation.NonNull;

public class PluginLogEntity {

    public String pluginName;
    public String pluginVersion;
    public int loadWay;
    public String pluginMd5;


    public static PluginLogEntity make(@NonNull String pluginName, @NonNull String pluginVersion) {
        return new PluginLogEntity(pluginName, pluginVersion);
    }

    public static PluginLogEntity make(@NonNull String pluginName, @NonNull String pluginVersion, @NonNull String pluginMd5) {
        return new PluginLogEntity(pluginName, pluginVersion, pluginMd5);
    }

    public static PluginLogEntity make(@NonNull String pluginName, @NonNull String pluginVersion, int loadWay) {
        return new PluginLogEntity(pluginName, pluginVersion, loadWay);
    }

    public PluginLogEntity(String pluginName, String pluginVersion) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
    }

    public PluginLogEntity(String pluginName, String pluginVersion, String pluginMd5) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginMd5 = pluginMd5;
    }

    public PluginLogEntity(String pluginName, String pluginVersion, int way) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.loadWay = way;
    }

    /**
     * Equality uses only pluginName and pluginVersion, so two entities that differ only in
     * pluginMd5 or loadWay are equal and collide as map keys. A null field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PluginLogEntity that = (PluginLogEntity) o;

        if (pluginName != null ? !pluginName.equals(that.pluginName) : that.pluginName != null) {
            return false;
        }
        return pluginVersion != null ? pluginVersion.equals(that.pluginVersion) : that.pluginVersion == null;
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97) with a null version gives 31 * 97 + 0 = 3007.
        int result = pluginName != null ? pluginName.hashCode() : 0;
        result = 31 * result + (pluginVersion != null ? pluginVersion.hashCode() : 0);
        return result;
    }
}
