/*
 * Declares the Room operations for cached suggested replies in chat_msg_suggest_reply, which are
 * looked up and deleted by sid; ChatSuggestReplyDao_Impl implements them, and insert replaces any
 * row it conflicts with.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.social.model.MsgSuggestReply;

/**
 * 聊天建议回复Dao
 */
@Dao
public interface ChatSuggestReplyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MsgSuggestReply list);

    @Query("DELETE FROM chat_msg_suggest_reply where sid =:sId")
    void deleteBySid(String sId);

    @Query("DELETE FROM chat_msg_suggest_reply")
    void deleteAll();

    @Query("SELECT * FROM chat_msg_suggest_reply where sid =:sId")
    MsgSuggestReply getBySid(String sId);
}
