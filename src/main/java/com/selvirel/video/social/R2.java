package com.selvirel.video.social;

/**
 * The same constants as R, under the names the views' ButterKnife annotations use.
 */
public final class R2 {

    public static final class id {
        public static final int iv_matched_back = R.id.iv_matched_back;
        public static final int iv_user_avatar = R.id.iv_user_avatar;
        public static final int tv_matched_auto_chat = R.id.tv_matched_auto_chat;
        public static final int tv_matched_chat = R.id.tv_matched_chat;
        public static final int tv_matched_title = R.id.tv_matched_title;
    }
}
