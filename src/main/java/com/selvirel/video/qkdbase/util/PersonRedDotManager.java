package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.config.model.HeartModel;

import java.util.EnumSet;
import java.util.Set;

/**
 * The "Me" tab's red dots: the last red spots from the backend, and which entries show a dot now.
 */
public class PersonRedDotManager {

    public enum Action {
        MESSAGE
    }

    public static HeartModel heartModel = new HeartModel();

    private static final Set<Action> SHOWN = EnumSet.noneOf(Action.class);

    public static synchronized void markShown(Action action) {
        SHOWN.add(action);
    }

    /** The entry was opened: its dot is gone until the backend reports something new. */
    public static synchronized void markRead(Action action) {
        SHOWN.remove(action);
    }

}
