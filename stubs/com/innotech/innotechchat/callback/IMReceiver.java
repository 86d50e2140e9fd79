// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.callback;

/** a(code, msg): login answer (0 = logged in); a(): logged out. */
public interface IMReceiver {
    void a(int code, String msg);

    void a();
}
