// Stand-in for Meituan Walle's channel reader: the build here writes no channel block into an apk, so
// the channel is the one given in the manifest's meta-data "channel", else null.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (Exception e) {
            return null;
        }
    }
}
