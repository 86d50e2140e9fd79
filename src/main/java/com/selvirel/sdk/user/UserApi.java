/*
 * Builds parameter maps and sends them through the shared service against UrlConstants.baseUrl.
 * Each call is tagged with a request number passed to send. createNetworkEvent is the override
 * that supplies UserEvent instances.
 */
package com.selvirel.sdk.user;

import com.selvirel.sdk.BaseQkdApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;

import java.util.Map;

import static com.selvirel.sdk.BaseQkdHttpService.completeParams;
import static com.selvirel.sdk.BaseQkdHttpService.createParams;
import static com.selvirel.sdk.network.QkdCalls.service;

/**
 * Matched users (UserEvent 81, MatchedResponse) and the login page's material (82, MaterialResponse).
 */
public class UserApi extends BaseQkdApi {

    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        // Creates a new instance on every call. Nothing is cached.
        return new UserEvent();
    }

    /**
     * Sends page, page_size, source_type and is_match_type every time, and last_id only when
     * given. The map holds four or five keys beyond whatever createParams starts with.
     */
    public EMRequest getMatchedList(int page, int pageSize, String lastId, int sourceType, int isMatchType) {
        Map<String, Object> params = createParams();
        params.put("page", page);
        params.put("page_size", pageSize);
        // Null leaves last_id out entirely, while an empty string is still sent.
        if (lastId != null) {
            params.put("last_id", lastId);
        }
        params.put("source_type", sourceType);
        params.put("is_match_type", isMatchType);
        // All keys are in place before completeParams runs, so it receives the full set.
        return send(service.getMatchedList(UrlConstants.baseUrl, completeParams(params)), 81);
    }

    public EMRequest getMaterialList() {
        // Takes no arguments, so only what createParams and completeParams supply is sent.
        return send(service.getMaterialList(UrlConstants.baseUrl, completeParams(createParams())), 82);
    }
}
