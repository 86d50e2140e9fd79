// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.callback;

import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.data.ThreadMsgsResponse;

public interface IMEventReceiver {

    void a(Thread thread);

    void a(GetThreadOffsetResponse response);

    void a();

    void a(ThreadMsgsResponse response);

    void a(SendResponse response);

    void a(Msg recalled);
}
