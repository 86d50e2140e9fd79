/*
 * BaseNetworkEvent subtype adding nothing; an EventBus subscriber can receive it by its own type.
 */
package com.selvirel.sdk.social;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class SocialEvent extends BaseNetworkEvent {
}
