// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One conversation: the peer, its users, the last message and the unread count. */
public class Thread implements Serializable {
    private Peer peer;
    private Msg snap_msg;
    private int unread;
    private List<Object> userInfoList = new ArrayList<>();

    public Peer getPeer() { return peer; }
    public void setPeer(Peer peer) { this.peer = peer; }
    public Msg getSnap_msg() { return snap_msg; }
    public void setSnap_msg(Msg msg) { this.snap_msg = msg; }
    public int getUnread() { return unread; }
    public void setUnread(int unread) { this.unread = unread; }
    public List<Object> getUserInfoList() { return userInfoList; }
}
