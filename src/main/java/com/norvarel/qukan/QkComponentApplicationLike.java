/*
 * Lifecycle hooks a component's application-like object receives, from base-context attach and
 * creation through start, stop, new intents and destroy.
 */
package com.norvarel.qukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface QkComponentApplicationLike {

    void onCreate();

    void attachBaseContext(Context base);

    void setDebugMode(boolean debug);

    void onNewIntent(Activity activity, Intent intent);

    void onStart();

    void onStop();

    void onDestroy();

}
