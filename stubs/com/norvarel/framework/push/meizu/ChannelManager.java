// Stand-in for the norvarel push library's Meizu channel: supported only on Meizu devices.
package com.norvarel.framework.push.meizu;

import android.content.Context;
import android.os.Build;

public class ChannelManager {

    public static boolean isSupportPush(Context context) {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
