/*
 * Gives out database repositories. The chat info repository is created with the class and kept for
 * good; the suggest-reply repository is made on first request and dropped by resetDatabases. Both
 * synchronized methods lock the class, so a reset cannot interleave with lazy creation.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.db.AccountDatabase;
import com.selvirel.sdk.db.UserSimpleDataDatabase;
import com.selvirel.sdk.social.db.ChatInfoRepository;
import com.selvirel.sdk.social.db.ChatSuggestReplyRepositoryImpl;
import com.selvirel.sdk.social.db.IChatSuggestReplyRepository;

/**
 * Entry to the app's local databases.
 */
public class QkdDBApi {
    private static final ChatInfoRepository chatInfoRepository = new ChatInfoRepository();
    private static IChatSuggestReplyRepository chatSuggestReplyRepository;

    public static ChatInfoRepository getChatInfoRepository() {
        return chatInfoRepository;
    }

    public static synchronized IChatSuggestReplyRepository getChatSuggestReplyRepository() {
        if (chatSuggestReplyRepository == null) {
            chatSuggestReplyRepository = new ChatSuggestReplyRepositoryImpl();
        }
        return chatSuggestReplyRepository;
    }

    /** Closes both databases (their files stay); the next use opens them again. */
    public static synchronized void resetDatabases() {
        AccountDatabase account = AccountDatabase.getInstanceWithoutCreat();
        // The account database is reset only when getInstanceWithoutCreat returns one.
        if (account != null) {
            account.reset();
        }
        UserSimpleDataDatabase.reset();
        // Clearing the field makes the next getChatSuggestReplyRepository call build a fresh
        // repository.
        chatSuggestReplyRepository = null;
    }
}
