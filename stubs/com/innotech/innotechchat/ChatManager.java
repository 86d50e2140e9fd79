// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat;

public class ChatManager {

    /** a(): transport connected; b(): disconnected. */
    public interface StatusReceiver {
        void a();

        void b();
    }
}
