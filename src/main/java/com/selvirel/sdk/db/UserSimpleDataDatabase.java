/*
 * Room database of the Author and MsgSuggestReply tables, opened lazily as one process-wide
 * instance. getInstance builds it on first use with double-checked locking on the class monitor,
 * and reset closes it and empties the slot so the next getInstance reopens the file. Both paths
 * lock the same monitor, so a reset cannot run in the middle of a build.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.social.db.ChatSuggestReplyDao;
import com.selvirel.sdk.social.model.MsgSuggestReply;
import com.selvirel.sdk.user.model.Author;

/**
 * Chat cache: the chat contacts (chat_author) and the sent-message history for smart replies
 * (chat_msg_suggest_reply). Version 5 must equal the Delegate(5) in UserSimpleDataDatabase_Impl.
 */
@Database(entities = {Author.class, MsgSuggestReply.class}, version = 5, exportSchema = false)
public abstract class UserSimpleDataDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "user_simple_data.db";

    // Volatile so the unlocked first check in getInstance sees an instance fully built by another
    // thread.
    private static volatile UserSimpleDataDatabase sInstance;

    public abstract ChatInfoDao getChatInfoDao();

    public abstract ChatSuggestReplyDao getChatSuggestReplyDao();

    public static UserSimpleDataDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserSimpleDataDatabase.class) {
                if (sInstance == null) {
                    // Built from the application context, so the singleton does not keep the
                    // caller's Context alive. Main-thread queries are allowed, and a version
                    // change drops and recreates the tables instead of migrating, losing cached
                    // rows.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            UserSimpleDataDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return sInstance;
    }

    /** Closes the file; the next getInstance opens it again. */
    public static void reset() {
        synchronized (UserSimpleDataDatabase.class) {
            if (sInstance != null) {
                sInstance.close();
            }
            // Set to null even when nothing was open, so the slot is empty after every reset.
            sInstance = null;
        }
    }
}
