package com.norvarel.qu.open;

/**
 * Holds the host's bridge for the H5 container; null until the host provides one.
 */
public class QApp {

    private static final QApp INSTANCE = new QApp();

    private IH5LocaleBridge localeBridge;

    public static QApp getInstance() {
        return INSTANCE;
    }

    public IH5LocaleBridge getLocaleBridge() {
        return localeBridge;
    }
}
