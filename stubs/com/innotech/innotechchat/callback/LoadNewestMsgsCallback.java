// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.callback;

import com.innotech.innotechchat.data.ThreadMsgsResponse;

public interface LoadNewestMsgsCallback {

    void a(ThreadMsgsResponse response);
}
