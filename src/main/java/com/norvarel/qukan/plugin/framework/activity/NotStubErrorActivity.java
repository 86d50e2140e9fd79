package com.norvarel.qukan.plugin.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Started in place of a plugin activity whose plugin is not loaded (release host): it logs the
 * intent and closes, instead of crashing the app.
 */
public class NotStubErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("qtt_plugin", "no loaded plugin for " + getIntent());
        finish();
    }
}
