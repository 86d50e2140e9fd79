/*
 * Hands out one shared CpcAdFactory, which the nested holder class builds on the first getInstance
 * call; init and release do nothing.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;

public class CpcAdFactory {
    private static class Holder {
        private static CpcAdFactory factory = new CpcAdFactory();
    }

    public static CpcAdFactory getInstance() {
        return Holder.factory;
    }

    public void init(Context context, boolean isDevel) {
    }

    public void release() {
    }

}
