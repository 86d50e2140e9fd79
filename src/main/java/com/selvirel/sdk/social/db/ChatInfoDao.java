/*
 * Room DAO of the chat_author table of Author rows: replacing inserts, deletes by chat_id or of
 * every row, and a capped read.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

@Dao
public interface ChatInfoDao {

    /**
     * REPLACE: a row whose primary key already exists is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Author author);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Author> authors);

    @Query("DELETE FROM chat_author WHERE chat_id = :chatId")
    void deleteByChatId(String chatId);

    @Query("DELETE FROM chat_author")
    void deleteAll();

    /**
     * Returns at most 100 rows, in no guaranteed order since the query has no ORDER BY.
     */
    @Query("SELECT * FROM chat_author LIMIT 100")
    List<Author> getAll();
}
