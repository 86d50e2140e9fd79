/*
 * Orders plugins of the same name, either MetadataLink entries or RemotePlugin objects, by dotted
 * version so that the newest comes first. Names are compared ignoring case; pairs with different
 * names, mixed types or other types compare as equal.
 */
package com.norvarel.qukan.plugin.strategy;

import android.text.TextUtils;

import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.strategy.MainMetadata.MetadataLink;

import java.util.Comparator;

public class PluginComparator implements Comparator<Object> {
    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof MetadataLink && obj2 instanceof MetadataLink) {
            MetadataLink serializedLink1 = (MetadataLink) obj1;
            MetadataLink serializedLink2 = (MetadataLink) obj2;
            if (serializedLink1.pluginName.equalsIgnoreCase(serializedLink2.pluginName)) {
                return compareVersion(serializedLink1.pluginVersion, serializedLink2.pluginVersion);
            }
        } else if (obj1 instanceof RemotePlugin && obj2 instanceof RemotePlugin) {
            RemotePlugin remotePlugin1 = (RemotePlugin) obj1;
            RemotePlugin remotePlugin2 = (RemotePlugin) obj2;
            if (remotePlugin1.name.equalsIgnoreCase(remotePlugin2.name)) {
                return compareVersion(remotePlugin1.version, remotePlugin2.version);
            }
        }
        return 0;
    }

    // sorts higher versions first
    private static int compareVersion(String version1, String version2) {
        // Compares the first parts, then the second, then the third, returning 1 when the first
        // version is lower so it sorts later. For example, 1.10.2 against 1.9 gives [1,10,2] and
        // [1,9,0]; 10 beats 9, so the result is -1.
        long[] l1 = split(version1);
        long[] l2 = split(version2);
        if (l1[0] == l2[0]) {
            if (l1[1] == l2[1]) {
                if (l1[2] == l2[2]) {
                    return 0;
                }
                return l1[2] < l2[2] ? 1 : -1;
            }
            return l1[1] < l2[1] ? 1 : -1;
        }
        return l1[0] < l2[0] ? 1 : -1;
    }

    private static long[] split(String version) {
        if (TextUtils.isEmpty(version)) {
            return new long[]{0, 0, 0};
        }
        String[] vS = version.split("\\.");
        if (vS == null || vS.length <= 0) {
            return new long[]{0, 0, 0};
        }
        long[] vL = new long[]{0, 0, 0};
        vL[0] = stringToLong(vS[0], 0);
        if (vS.length > 1) {
            vL[1] = stringToLong(vS[1], 0);
        }
        if (vS.length > 2) {
            vL[2] = stringToLong(vS[2], 0);
        }
        return vL;
    }

    /**
     * A part that is not a plain integer, such as one with a suffix, counts as the default.
     */
    private static long stringToLong(String str, long def) {
        try {
            return Long.parseLong(str);
        } catch (Throwable th) {
            return def;
        }
    }
}
