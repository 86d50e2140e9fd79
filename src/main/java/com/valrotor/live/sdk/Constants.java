/*
 * Deep-link addresses under the app scheme for the fragments and for the room and follow pages,
 * plus an upper API limit.
 */
package com.valrotor.live.sdk;

public class Constants {

    public static final String SCHEME = "qkan://app";

    public static final String FRAGMENT_PREFIX = SCHEME + "/fragment/";

    public static final String RECOMMEND_FRAGMENT_URL = FRAGMENT_PREFIX + "uqulive_recommend_fragment";

    public static final String HOME_FRAGMENT_URL = FRAGMENT_PREFIX + "uqulive_home_fragment";

    public static final String CHANNEL_FRAGMENT_URL = FRAGMENT_PREFIX + "uqulive_channel_fragment";

    public static final String ROOM_URL = SCHEME + "/uqulive_room";

    public static final String FOLLOW_URL = SCHEME + "/uqulive_follow";

    /**
     * UquLive skips plugin setup and cloud plugin fetching on API levels above this.
     */
    public static final int MAX_SDK_VERSION = 28;
}
