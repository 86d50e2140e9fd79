// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.data;

public class Peer {

    private String uid;

    public Peer(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
