/*
 * Room DAO for the single-user table user_info. It can replace a row by key, clear the table, and
 * read back at most one row.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.UserModel;

@Dao
public interface UserInfoDao {

    /**
     * REPLACE means a second insert with the same memberId overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserModel user);

    @Query("DELETE FROM user_info")
    void deleteAll();

    /**
     * LIMIT 1 returns at most one row, and the result is null when the table is empty.
     */
    @Query("SELECT * FROM user_info LIMIT 1")
    UserModel getUser();
}
