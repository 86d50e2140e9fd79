/*
 * Opens the video appeal web page and closes itself.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.config.H5PathUtil;

/**
 * Route qkan://app/grievance: the complaint (appeal) H5 page.
 */
public class GrievanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getInstance(this).getVideoAppeal()).go(this);
        // Finished right after launching, so this activity does not stay in the back stack under
        // the web page.
        finish();
    }
}
