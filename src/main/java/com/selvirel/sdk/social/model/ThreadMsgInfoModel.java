/*
 * Per-thread summary: peer id, unread count, a guide flag and a timestamp. No field is renamed for
 * JSON.
 */
package com.selvirel.sdk.social.model;

public class ThreadMsgInfoModel {
    private String peerId;
    private int unReads;
    private boolean guide;
    /**
     * long, with no unit defined here. It is 0 until set.
     */
    private long timeStamp;

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public int getUnReads() {
        return unReads;
    }

    public void setUnReads(int unReads) {
        this.unReads = unReads;
    }

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
