/*
 * An event type that adds nothing to BaseNetworkEvent.
 */
package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class VideoEvent extends BaseNetworkEvent {
}
