/*
 * Two media kinds, images or video, with no data attached.
 */
package com.selvirel.sdk.social;

public enum SocialType {
    IMAGES, VIDEO
}
