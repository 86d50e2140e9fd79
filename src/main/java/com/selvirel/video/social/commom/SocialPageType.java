/*
 * Kinds of social pages; Serializable so a value can travel in an Intent or Bundle.
 */
package com.selvirel.video.social.commom;

import java.io.Serializable;

public enum SocialPageType implements Serializable {
    PLAZA,
    FOLLOW_LIST,
    AUTHOR_HOME,
    VIDEO_FAVORITE,
    VIDEO_WORKS,
}
