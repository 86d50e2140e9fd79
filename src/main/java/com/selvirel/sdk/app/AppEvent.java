package com.selvirel.sdk.app;

import com.selvirel.sdk.network.BaseNetworkEvent;

/** Results of AppApi: 1 app list upload, 2 cold-start config. */
public class AppEvent extends BaseNetworkEvent {
}
