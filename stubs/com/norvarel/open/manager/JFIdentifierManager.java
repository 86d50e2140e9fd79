// Stand-in for the norvarel open-identifier SDK (device advertising ids): keeps a local random id.
package com.norvarel.open.manager;

import android.content.Context;

import java.util.UUID;

public class JFIdentifierManager {

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();
    private String identifier;

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public void initIdentifier(Context context) {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
        }
    }

    public String getIdentifier() {
        return identifier;
    }
}
