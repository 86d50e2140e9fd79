// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.callback;

public interface IAppEnvironment {

    enum Environment { TEST, RELEASE }

    Environment a();
}
