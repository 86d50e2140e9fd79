/*
 * Holds ad constants: placement kinds, SDK app credentials, ad-origin codes, mini-game settings, a
 * load-times limit with preference keys for per-feed load counts, and banner/interstitial type
 * codes. It also has two process-wide mutable flags.
 */
package com.selvirel.video.qkdbase.ad;

public class AdConstants {

    public enum AdPlot {
        UNKNOWN,
        VIDEO_FEED,
        VIDEO_DETAIL,
        SMALL_VIDEO_FEED,
        SMALL_VIDEO_DETAIL,
        VIDEO_END_FEED,
        VIDEO_END_DETAIL,
        SMALL_VIDEO_CONTENT,
        VIDEO_STRIPE,
        SPLASH
    }

    public static final class AppKey {
        public static final String APP_ID = "YOUR_APP_ID";
        public static final String APP_SECRET_ID = "YOUR_APP_SECRET_ID";
    }

    public static final class AdFrom {
        /**
         * Negative values stand apart from the positive feed, detail and end origin codes.
         */
        public static final int FROM_NONE = -88;
        public static final int FROM_UNKNOWN = -99;
        public static final int FROM_FEED = 0x1;
        public static final int FROM_DETAIL = 0x2;
        public static final int FROM_END = 0x3;
    }

    public static final class PglGame {
        public static final String GAME_SDK_URL = "https://minigame-sdk.example";
        public static final String GAME_CODE = "YOUR_GAME_CODE";
    }

    /**
     * The load limit is 3.
     */
    public static final int MAX_AD_LOAD_TIMES = 0x3;
    public static final String VIDEO_FEED_LOAD_TIMES_KEY = "key_ad_video_feed_load_times";
    public static final String SMALL_FEED_LOAD_TIMES_KEY = "key_ad_small_feed_load_times";
    public static final String SMALL_DETAIL_LOAD_TIMES_KEY = "key_ad_small_detail_load_times";

    /**
     * Public, non-final static flags, so any code can change them. Both start false.
     */
    public static boolean sAdLoaded = false;
    public static boolean sAdEnabled = false;

    public static final class AdType {
        public static final int TYPE_BANNER = 0x1;
        public static final int TYPE_INTERSTITIAL = 0x2;
    }

}
