package com.selvirel.sdk.user;

import com.selvirel.sdk.network.BaseNetworkEvent;

/** Results of UserApi: 81 matched list, 82 material list. */
public class UserEvent extends BaseNetworkEvent {
}
