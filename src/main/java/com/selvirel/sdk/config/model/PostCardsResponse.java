package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

import java.util.Map;

/** The answer of the post-card config: the cards of each page key. */
public class PostCardsResponse extends Response {
    private Map<String, CardResponseBody> data;

    public Map<String, CardResponseBody> getData() {
        return data;
    }
}
