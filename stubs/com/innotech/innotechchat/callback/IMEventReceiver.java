// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.callback;

import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.data.ThreadMsgsResponse;

/** a(Thread): a new message in a conversation; a(ThreadMsgsResponse): a history page; a(Msg): a recall. */
public interface IMEventReceiver {
    void a(Thread thread);

    void a(GetThreadOffsetResponse response);

    void a();

    void a(ThreadMsgsResponse response);

    void a(SendResponse response);

    void a(Msg recalled);
}
