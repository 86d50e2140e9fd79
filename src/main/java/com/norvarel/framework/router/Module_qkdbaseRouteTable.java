/*
 * Registers the base module's routes by putting nine URI strings into a route table map supplied
 * by the caller. Each URI is keyed to the activity class it opens, and four of them point to
 * MainActivity.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.NetWorkErrorActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;

import java.util.Map;

public class Module_qkdbaseRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/jump", JumpActivity.class);
        routeTable.put("qkan://app/network_error", NetWorkErrorActivity.class);
        routeTable.put("qkan://app/web_activity", WebActivity.class);
        routeTable.put("qkan://app/push_router_manager_activity", PushRouterManagerActivity.class);
        // The main, main_video, main_small_video and main_person routes all resolve to
        // MainActivity. Map.put replaces an existing key's value, so if another module puts the
        // same URI, whichever handle call runs later wins.
        routeTable.put("qkan://app/main", MainActivity.class);
        routeTable.put("qkan://app/main_video", MainActivity.class);
        routeTable.put("qkan://app/main_small_video", MainActivity.class);
        routeTable.put("qkan://app/main_person", MainActivity.class);
        routeTable.put("qkan://app/push_jump_transition_activity", PushJumpTransitionActivity.class);
    }
}
