/*
 * Gson-bound page of liked users: pager keeps its field name as JSON key, while the JSON array
 * "items" fills users.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.io.Serializable;
import java.util.List;

public class LikeUserDataModel implements Serializable {

    private Pager pager;

    /**
     * The JSON key comes from the annotation, so renaming this field does not affect parsing.
     */
    @SerializedName("items")
    private List<LikeUserModel> users;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<LikeUserModel> getUsers() {
        return users;
    }

    public void setUsers(List<LikeUserModel> users) {
        this.users = users;
    }
}
