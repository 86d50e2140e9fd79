package com.selvirel.video.qkdbase.video;

import java.util.Map;

/**
 * What the player reports about one play: the url and item, timings and counts of its phases, the
 * player version, the server address, the decoder in use and an error code.
 */
public class VideoReportInfo {
    public String url;
    public String contentId;
    public String videoType;
    public String playerVersion;
    public String connectIpAddr;
    public long blockNum;
    public long blockTime;
    public long durationTime;
    public long watchTime;
    public long dnsUseTime;
    public long ipUseTime;
    public long firstPackageUseTime;
    public long firstRenderArrUseTime;
    public long firstRenderComUseTime;
    public long seekNum;
    public long seekTime;
    public boolean isUsingAVCHW;
    public int playErrorCode;
    public Map<String, String> playerExtMap;
}
