package com.selvirel.sdk.author;

import com.selvirel.sdk.network.BaseNetworkEvent;

/** Results of AuthorApi: 2 follow, 3 unfollow. */
public class AuthorEvent extends BaseNetworkEvent {
}
