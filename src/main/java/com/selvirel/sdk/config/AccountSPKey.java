/*
 * Builds per-account preference keys: each static method appends the user id that AccountUtil
 * returns at call time to a fixed prefix, so every account on the device gets its own copy of each
 * flag or counter.
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.account.AccountUtil;

public class AccountSPKey {
    private static final String FETCH_FIRST_MATCH_PREFIX = "key_fetch_first_match_";
    private static final String CARD_TODAY_LIMIT_PREFIX = "key_card_today_limit_";
    private static final String CARD_PROFILE_COMPLETE_PREFIX = "key_card_profile_complete_";
    private static final String CARD_PROFILE_COMPLETE_OP_COUNT_PREFIX="key_card_profile_complete_op_count_";

    /**
     * Build the key again after the signed-in account changes, because a key string kept from
     * earlier still names the old user's entry.
     */
    public static String fetchFirstMatchKey(){
        return FETCH_FIRST_MATCH_PREFIX+ AccountUtil.getInstance().getUserId();
    }

    public static String cardTodayLimitKey(){
        return CARD_TODAY_LIMIT_PREFIX+AccountUtil.getInstance().getUserId();
    }

    public static String cardProfileCompleteKey(){
        return CARD_PROFILE_COMPLETE_PREFIX+AccountUtil.getInstance().getUserId();
    }
    public static String cardProfileCompleteOpCountKey(){
        return CARD_PROFILE_COMPLETE_OP_COUNT_PREFIX+AccountUtil.getInstance().getUserId();
    }

    /**
     * These last three prefixes are written inline, and entries saved under the old text go unread
     * if any prefix text is edited.
     */
    public static String firstLikeKey() {
        return "key_first_like_" + AccountUtil.getInstance().getUserId();
    }

    public static String avatarGuideShownKey() {
        return "key_avatar_guide_shown_" + AccountUtil.getInstance().getUserId();
    }

    public static String avatarGuideCountKey() {
        return "key_avatar_guide_count_" + AccountUtil.getInstance().getUserId();
    }
}
