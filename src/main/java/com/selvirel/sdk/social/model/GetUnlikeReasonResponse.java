/*
 * Response whose data is a list of Reason entries, each a string id and a display name.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import java.util.List;

public class GetUnlikeReasonResponse extends Response {
    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    public void setData(List<Reason> data) {
        this.data = data;
    }

    /**
     * One entry. Both fields are strings, so the id is compared as text, not as a number.
     */
    public static class Reason {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
