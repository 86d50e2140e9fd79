package com.selvirel.sdk.config.model;

public class HeartModel {

    private RedSpotEntity redSpot;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    public static class RedSpotEntity {
        private int message;
        private boolean collect;
        private boolean offline;
        private boolean bookshelf;

        public int getMessage() { return message; }
        public boolean isCollect() { return collect; }
        public boolean isOffline() { return offline; }
        public boolean isBookshelf() { return bookshelf; }
    }
}
