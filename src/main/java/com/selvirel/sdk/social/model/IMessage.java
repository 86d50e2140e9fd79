/*
 * Shared chat constants: Chinese prompt texts shown to users, plus nested holder classes of int
 * codes for message state, connection status, message kind, list item kind and token status.
 * Fields of an interface are implicitly public static final, and its nested classes implicitly
 * public static, so each value is a compile-time constant read as IMessage.Type.TYPE_TEXT and so
 * on. Being inlined, edited values only reach classes that read them after those are recompiled.
 */
package com.selvirel.sdk.social.model;

public interface IMessage {
    String MSG_UNSUPPORT = "当前版本不支持查看该消息，[点击升级到最新版本]";
    String MSG_NOTIFICATION_TXT = "你收到一条消息";
    String MSG_NOTIFICATION_IMG = "你收到一条图片消息";
    String MSG_NOTIFICATION_VOICE = "你收到一条语音消息";
    String MSG_NOTIFICATION_SYSTEM = "你收到一条系统消息";
    String MSG_CHAT_START_USE_KEY_TIP = "你已使用一把钥匙，可以跟TA畅聊10句";
    String MSG_CHAT_KEY_NOT_ENOUGH_TIP = "当前畅聊次数已达上限，继续聊天需再次消耗钥匙";
    String MSG_CHAT_EMPTY_TIP = "TA很无聊，赶紧跟TA说说话吧";
    /**
     * Apart from DEFAULT, each value is a distinct single bit (1, 2, 4, 8), so several can be
     * OR-ed into one int and tested with a mask: BLOCK | COLLECTION gives 5, and (5 & COLLECTION)
     * != 0 holds; DEFAULT 0 sets no bit.
     */
    class State {
        public final static int DEFAULT = 0;
        public final static int BLOCK = 1;
        public final static int OPEN = 2;
        public final static int COLLECTION = 4;
        public final static int RECALL = 8;
    }

    /**
     * The codes are not contiguous, since 4 is unassigned, so compare against these names rather
     * than by ranges or arithmetic.
     */
    class Status {
        public final static int DIS_CONNECT = 1;
        public final static int CONNECTING = 2;
        public final static int CONNECTED = 3;
        public final static int LOGIN_SUCCESS = 5;
        public final static int LOGIN_FAILURE = 6;
    }

    /**
     * Codes 100 and above match the same-named ItemType codes one to one; TYPE_VOICE 3 and
     * TYPE_IMGS 11 are listed last, out of numeric order.
     */
    class Type {
        public final static int TYPE_UNKNOWN = -1;
        public final static int TYPE_TEXT = 0;
        public final static int TYPE_IMG = 2;
        public final static int TYPE_VIDEO = 4;
        public final static int TYPE_VIDEO_LIST = 50;
        public final static int TYPE_IMG_SECRET = 51;
        public final static int TYPE_H5_URL = 52;
        public final static int TYPE_QUICK_RESPONSE = 53;
        public final static int TYPE_VIDEO_SECRET = 54;
        public final static int TYPE_CONNECTION_BLOCK = 55;
        public final static int TYPE_CHAT_MATCHED = 56;
        public final static int TYPE_TIP = 100;
        public final static int TYPE_SECURITY = 101;
        public final static int TYPE_FOLLOW = 102;
        public final static int TYPE_TIP_CHAT_EMPTY = 103;
        public final static int TYPE_SYSTEM = 150;
        public final static int TYPE_VOICE = 3;
        public final static int TYPE_IMGS = 11;
    }

    /**
     * OTHER_ codes run 1 to 11 and MY_ codes 50 to 53, so the side of a row can be read from its
     * range. Below 100 the numbers mean different things than in Type: 50 is TYPE_VIDEO_LIST there
     * but TYPE_MY_TEXT here, so a Type code must be translated, not cast.
     */
    class ItemType {
        public final static int TYPE_UNKNOWN = -1;
        public final static int TYPE_OTHER_TEXT = 1;
        public final static int TYPE_OTHER_IMG = 2;
        public final static int TYPE_OTHER_VOICE = 3;
        public final static int TYPE_OTHER_VIDEO_LIST = 4;
        public final static int TYPE_OTHER_IMG_SECRET = 5;
        public final static int TYPE_OTHER_H5_URL = 6;
        public final static int TYPE_OTHER_QUICK_RESPONSE = 7;
        public final static int TYPE_OTHER_VIDEO = 8;
        public final static int TYPE_OTHER_VIDEO_SECRET = 9;
        public final static int TYPE_OTHER_CONNECTION_BLOCK = 10;
        public final static int TYPE_OTHER_CHAT_MATCHED = 11;

        public final static int TYPE_MY_TEXT = 50;
        public final static int TYPE_MY_IMG = 51;
        public final static int TYPE_MY_VOICE = 52;
        public final static int TYPE_MY_QUICK_RESPONSE = 53;
        public final static int TYPE_TIP = 100;
        public final static int TYPE_SECURITY = 101;
        public final static int TYPE_FOLLOW = 102;
        public final static int TYPE_TIP_CHAT_EMPTY = 103;
        public final static int TYPE_SYSTEM = 150;

        private final static int TYPE_FOOTER = 999;

    }

    /**
     * NULL is 0, so an int field left at its Java default reads as NULL.
     */
    class TokenStatus {
        public final static int NULL = 0;
        public final static int VALIDATE = 1;
        public final static int IN_VALIDATE = 2;
    }
}
