/*
 * Response body for one page of comments: the inherited Response fields plus a data object that
 * holds paging info and the rows. Nothing here fills in defaults, so data, pager and items stay
 * null unless they are set.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Pager;
import java.util.List;

public class CommentListResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The items are CommentItemModel rows that the list adapter can take directly.
     */
    public static class Data {
        private Pager pager;
        private List<CommentItemModel> items;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public List<CommentItemModel> getItems() {
            return items;
        }

        public void setItems(List<CommentItemModel> items) {
            this.items = items;
        }
    }
}
