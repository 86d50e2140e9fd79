package com.selvirel.sdk.config;

import com.selvirel.util.ContextUtil;

import java.io.File;

/** Folders the app writes pictures to (under its own storage). */
public class Constants {
    public static final String IMAGE_DIR = new File(ContextUtil.getContext().getFilesDir(), "images").getPath();
    public static final String IMAGE_CACHE_PATH = new File(ContextUtil.getContext().getCacheDir(), "images").getPath();
}
