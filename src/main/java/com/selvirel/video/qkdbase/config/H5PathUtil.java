package com.selvirel.video.qkdbase.config;

import android.content.Context;

import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.util.ColdStartCacheManager;

/**
 * The H5 pages' addresses: those of the cold-start configuration, else the built-in ones.
 */
public class H5PathUtil {

    public static H5UrlBody getInstance(Context context) {
        ColdStartModel model = ColdStartCacheManager.getInstance().getModel();
        if (model != null && model.getH5Url() != null) {
            return model.getH5Url();
        }
        return new H5UrlBody();
    }

    public static H5UrlBody getH5Path(Context context) {
        return getInstance(context);
    }
}
