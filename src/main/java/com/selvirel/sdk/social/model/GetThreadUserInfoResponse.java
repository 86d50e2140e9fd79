/*
 * Response whose data is a list of Author, with a helper that picks the first one.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;
import java.util.List;

public class GetThreadUserInfoResponse extends Response {
    private List<Author> data;

    public List<Author> getData() {
        return data;
    }

    public void setData(List<Author> data) {
        this.data = data;
    }

    public Author getFirstAuthor() {
        // Returns null for both a null list and an empty one, so callers test a single result
        // instead of two cases.
        return data == null || data.isEmpty() ? null : data.get(0);
    }
}
