// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.callback;

/** a(code, msg): login answer; a(): logged out. */
public interface IMReceiver {

    void a(int code, String msg);

    void a();
}
