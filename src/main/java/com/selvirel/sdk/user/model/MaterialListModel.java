/*
 * Carries an image string and, under the JSON key scroll_items, a list of lists of MatchedItem
 * entries, each holding an avatar and a nickname.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaterialListModel implements Serializable {

    private String image;

    @SerializedName("scroll_items")
    private List<List<MatchedItem>> matchedList;

    public String getImage() {
        return image;
    }

    public List<List<MatchedItem>> getMatchedList() {
        return matchedList;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MaterialListModel.
     */
    public class MatchedItem implements Serializable {

        @SerializedName("avatar")
        private String avatar;
        @SerializedName("nickname")
        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
