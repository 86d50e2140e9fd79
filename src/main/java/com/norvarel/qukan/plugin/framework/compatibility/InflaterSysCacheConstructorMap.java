package com.norvarel.qukan.plugin.framework.compatibility;

import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Put in place of LayoutInflater's shared constructor cache: lookups always miss, so a view class
 * name is resolved again through the class loader of the inflating context (host or plugin).
 */
public class InflaterSysCacheConstructorMap extends HashMap<String, Constructor<? extends View>> {

    @Override
    public Constructor<? extends View> get(Object key) {
        return null;
    }
}
