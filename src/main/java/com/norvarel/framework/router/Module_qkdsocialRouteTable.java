/*
 * Fills the caller's route table with the social module's fourteen URI strings, each mapped to an
 * activity or fragment class. The map's Class<?> value type lets one table hold both kinds of
 * target. The caller owns the map, so a URI already put by another module is overwritten by
 * whichever handle call runs last.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;
import com.selvirel.video.social.view.activity.ContactListActivity;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.SocialOnlineActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailForPushActivity;
import com.selvirel.video.social.view.activity.UgcListActivity;
import com.selvirel.video.social.view.activity.UgcUploadActivity;
import com.selvirel.video.social.view.fragment.ChatMenuFragment;
import com.selvirel.video.social.view.fragment.HomeLikeFragment;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;

import java.util.Map;

public class Module_qkdsocialRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_ugc", UgcListActivity.class);
        routeTable.put("qkan://app/social_chat_matched", ChatMatchedActivity.class);
        routeTable.put("qkan://app/social_detail", SocialDetailActivity.class);
        // Keys under the fragment path map to Fragment classes rather than activities, so whatever
        // reads the table has to treat those values differently from activity targets.
        routeTable.put("qkan://app/fragment/social_menu_fragment", SocialMenuFragment.class);
        routeTable.put("qkan://app/social_author_home", SocialAuthorHomeActivity.class);
        routeTable.put("qkan://app/message_post", MessagePostActivity.class);
        routeTable.put("qkan://app/social_online", SocialOnlineActivity.class);
        routeTable.put("qkan://app/fragment/chat_fragment", ChatMenuFragment.class);
        routeTable.put("qkan://app/fragment/video_fragment", HomeLikeFragment.class);
        // The push variant is a separate class from the plain small-video detail route further
        // down.
        routeTable.put("qkan://app/small_video_detail_for_push", SocialSmallVideoDetailForPushActivity.class);
        routeTable.put("qkan://app/social_ugc_upload", UgcUploadActivity.class);
        routeTable.put("qkan://app/contact_list", ContactListActivity.class);
        // Both small_video_detail and video_detail open the same activity, so the two URIs differ
        // only in the key a caller uses.
        routeTable.put("qkan://app/small_video_detail", SocialSmallVideoDetailActivity.class);
        routeTable.put("qkan://app/video_detail", SocialSmallVideoDetailActivity.class);
    }
}
