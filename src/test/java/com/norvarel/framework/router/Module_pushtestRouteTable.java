package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdbase.push.PushTargets;

import java.util.Map;

/**
 * Test routes: the push targets that live in other modules (social detail, small-video detail for
 * push, chat, match screen), each on a plain page of the test, so a test can read the started intent.
 */
public class Module_pushtestRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_detail", PushTargets.SocialDetail.class);
        routeTable.put("qkan://app/small_video_detail_for_push", PushTargets.SmallVideoForPush.class);
        routeTable.put("qkan://app/message_post", PushTargets.MessagePost.class);
        routeTable.put("qkan://app/social_chat_matched", PushTargets.ChatMatched.class);
        routeTable.put("qkan://app/account_login", PushTargets.Login.class);
    }
}
