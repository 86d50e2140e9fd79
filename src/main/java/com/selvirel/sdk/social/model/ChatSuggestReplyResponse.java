/*
 * Response subtype whose data is a list of suggested reply texts.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import java.util.List;

public class ChatSuggestReplyResponse extends Response {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
