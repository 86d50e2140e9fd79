package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown while secondary dex files are optimised (API < 21 only); closes itself.
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
