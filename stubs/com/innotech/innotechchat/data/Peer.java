// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

import java.io.Serializable;

public class Peer implements Serializable {
    private String uid;

    public Peer(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
