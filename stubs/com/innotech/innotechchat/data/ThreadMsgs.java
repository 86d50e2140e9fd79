// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

import java.util.ArrayList;
import java.util.List;

/** One page of a conversation's messages, oldest first. */
public class ThreadMsgs {
    private List<Msg> msg_list = new ArrayList<>();

    public ThreadMsgs(List<Msg> msgs) {
        if (msgs != null) msg_list = msgs;
    }

    public List<Msg> getMsg_list() { return msg_list; }
}
