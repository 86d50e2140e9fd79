// Stand-in for the qukan media player SDK's play statistics (com.qukan.media.player.QkmPlayData, not served): the
// figures of one play that the app reports; the stand-in player fills the url and the played time.
package com.qukan.media.player;

import java.util.HashMap;
import java.util.Map;

public class QkmPlayData {

    /** Count, total time and the time of the first occurrence of one phase of a play. */
    public static class Stat {
        public long mTimes;
        public long mCostTm;
        public long mCost1;
    }

    public String mPlayUrl;
    public String mConnectIpAddr = "";
    public long mPlayedTime;
    public boolean mUsingAVCHWDec;
    public Stat mCaton = new Stat();
    public Stat mDnsParser = new Stat();
    public Stat mConnect = new Stat();
    public Stat mFirstPkgRcv = new Stat();
    public Stat mFirstVidRcv = new Stat();
    public Stat mFirstVidRender = new Stat();
    public Stat mSeek = new Stat();
    public Map<String, String> mExtMap = new HashMap<>();
}
