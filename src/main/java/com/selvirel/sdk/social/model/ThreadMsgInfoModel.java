package com.selvirel.sdk.social.model;

/**
 * The newest conversation: its peer, the unread count and whether it is a guide message.
 */
public class ThreadMsgInfoModel {

    private int unReads;
    private String peerId;
    private long timeStamp;
    private boolean guide;

    public int getUnReads() { return unReads; }
    public void setUnReads(int unReads) { this.unReads = unReads; }
    public String getPeerId() { return peerId; }
    public void setPeerId(String peerId) { this.peerId = peerId; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public boolean isGuide() { return guide; }
    public void setGuide(boolean guide) { this.guide = guide; }
}
