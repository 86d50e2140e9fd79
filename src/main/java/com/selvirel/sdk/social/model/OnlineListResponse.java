/*
 * Response for one page of online users: Data pairs a Pager with a list of Author items.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import java.util.List;

public class OnlineListResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload under data. Items may be null or empty, and the Pager's has_more flag says whether
     * another page follows.
     */
    public static class Data {
        private Pager pager;
        private List<Author> items;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public List<Author> getItems() {
            return items;
        }

        public void setItems(List<Author> items) {
            this.items = items;
        }
    }
}
