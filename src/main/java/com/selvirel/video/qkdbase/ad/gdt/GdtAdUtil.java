/*
 * Holds a public static method for a RecyclerView and a private one for a View, and both have
 * empty bodies.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GdtAdUtil {

    public static void initRecyclerView(RecyclerView recyclerView) {
    }

    private static void prepareView(View view) {
    }
}
