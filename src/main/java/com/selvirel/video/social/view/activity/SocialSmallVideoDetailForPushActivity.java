/*
 * Registers the same small-video detail screen under a second route, adding no behaviour of its
 * own.
 */
package com.selvirel.video.social.view.activity;

import com.norvarel.framework.annotation.Route;

@Route("qkan://app/small_video_detail_for_push")
public class SocialSmallVideoDetailForPushActivity extends SocialSmallVideoDetailActivity {
}
