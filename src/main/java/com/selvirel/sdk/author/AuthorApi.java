/*
 * Follow and unfollow both go through SocialService.setAuthorAct, with the action "add" or "del".
 * The answer is then reported as AuthorEvent type 2 or 3 respectively.
 */
package com.selvirel.sdk.author;

import com.selvirel.sdk.BaseQkdApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.service.SocialService;

/**
 * Follow (AuthorEvent 2) and unfollow (3) an author.
 */
public class AuthorApi extends BaseQkdApi {

    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        return new AuthorEvent();
    }

    public EMRequest follow(String authorId, boolean follow) {
        return send(SocialService.setAuthorAct(authorId, follow ? "add" : "del"), follow ? 2 : 3);
    }
}
