package com.selvirel.sdk.social.model;

public class ThreadMsgInfoModel {

    private int unReads;
    private String peerId;

    public int getUnReads() { return unReads; }
    public String getPeerId() { return peerId; }
}
