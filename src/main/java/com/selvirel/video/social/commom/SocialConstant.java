/*
 * Intent extra key plus the two page-type values carried under it.
 */
package com.selvirel.video.social.commom;

public class SocialConstant {

    public static final String EXTRA_PAGE_TYPE = "EXTRA_SOCIAL_PAGE";

    public static final int PAGE_TYPE_PRIMARY = 1;
    public static final int PAGE_TYPE_SECONDARY = 2;
}
