/*
 * Response whose data is a single Author, with no list or paging around it.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;

public class SocialAuthorInfoResponse extends Response {
    private Author data;

    public Author getData() {
        return data;
    }

    public void setData(Author data) {
        this.data = data;
    }
}
