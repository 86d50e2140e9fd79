/*
 * Holds the red_spot block of the member heart answer, one count and three flags, reached through
 * HeartResponse.getData().getRedSpot(). The outer object has a single field, and a missing
 * red_spot key leaves it null.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class HeartModel implements Serializable {
    /**
     * Maps the JSON key red_spot onto this camel-case field; if the annotation and the key
     * disagree, the field stays null.
     */
    @SerializedName("red_spot")
    private RedSpotEntity redSpot;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    public static class RedSpotEntity implements Serializable {
        /**
         * A count, unlike the three booleans below; it stays 0 when the key is absent.
         */
        private int message;
        private boolean collect;
        private boolean offline;
        private boolean bookshelf;

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean isBookshelf() {
            return bookshelf;
        }

        public void setBookshelf(boolean bookshelf) {
            this.bookshelf = bookshelf;
        }
    }
}
