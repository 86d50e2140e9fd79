package com.selvirel.video.qkdbase.activity.qqshare;

import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Base of the pages that share to QQ; the QQ share callback would arrive through onActivityResult.
 */
public abstract class BaseQQShareActivity extends BaseActivity {
}
