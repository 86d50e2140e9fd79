/*
 * Implements AccountDatabase on top of Room's open-helper machinery. createOpenHelper wraps a
 * delegate in a RoomOpenHelper, and the factory from the configuration turns that into the helper.
 * Room calls createAllTables for a fresh file, runs migrations and then validateMigration on an
 * upgrade, and calls onOpen on every open. The delegate creates, drops and checks the single
 * user_info table. clearAllTables empties that table, and userInfoDao lazily creates one DAO per
 * database object.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.db.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AccountDatabase_Impl extends AccountDatabase {
  /**
   * Volatile backing field for the DAO, read without a lock first in userInfoDao.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 here must match the version on AccountDatabase; the two strings are handed to
    // RoomOpenHelper for its schema identity check on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list, its types and its NOT NULL flags must stay in step with the map in
        // validateMigration, or a fresh install would fail its own check. memberId is the primary
        // key, so there is one row per memberId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`memberId` TEXT NOT NULL, `token` TEXT, `nickname` TEXT, `sex` INTEGER NOT NULL, `avatar` TEXT, `tag` TEXT, `birth` TEXT, `telephone` TEXT, `education` TEXT, `career` TEXT, `isBindWX` INTEGER NOT NULL, `isbindTel` INTEGER NOT NULL, `wxNickname` TEXT, `loginUserName` TEXT, `profile` TEXT, `isBindZfb` INTEGER NOT NULL, `zfbNickname` TEXT, `nickNameReviewStatus` INTEGER NOT NULL, `avatarReviewStatus` INTEGER NOT NULL, `profileReviewStatus` INTEGER NOT NULL, `tips` TEXT, `isFirst` INTEGER NOT NULL, `amount` REAL NOT NULL, `uid` TEXT, `constellation` TEXT, `age` INTEGER NOT NULL, `randNickname` TEXT, `infoComplete` INTEGER NOT NULL, `isLoginFromWx` INTEGER NOT NULL, `avatar_modified` INTEGER NOT NULL, PRIMARY KEY(`memberId`))");
        // Records the identity hash that later opens are checked against; INSERT OR REPLACE keeps
        // a single row even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"76ef4d01e05a88716b6d692c4d8386d5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only user_info; room_master_table is left in place, and createAllTables overwrites
        // its row.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added through the builder; the builder in AccountDatabase
        // adds none, so this loop runs only if that changes.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and starts invalidation tracking on it before any callback
        // runs, so callbacks see a database that is ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 30 matches the 30 columns below. Each Column takes a name, a type, a
        // not-null flag and a primary-key position, where 1 marks memberId and 0 means not part of
        // the key.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(30);
        _columnsUserInfo.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsUserInfo.put("birth", new TableInfo.Column("birth", "TEXT", false, 0));
        _columnsUserInfo.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsUserInfo.put("education", new TableInfo.Column("education", "TEXT", false, 0));
        _columnsUserInfo.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsUserInfo.put("isBindWX", new TableInfo.Column("isBindWX", "INTEGER", true, 0));
        _columnsUserInfo.put("isbindTel", new TableInfo.Column("isbindTel", "INTEGER", true, 0));
        _columnsUserInfo.put("wxNickname", new TableInfo.Column("wxNickname", "TEXT", false, 0));
        _columnsUserInfo.put("loginUserName", new TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsUserInfo.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsUserInfo.put("isBindZfb", new TableInfo.Column("isBindZfb", "INTEGER", true, 0));
        _columnsUserInfo.put("zfbNickname", new TableInfo.Column("zfbNickname", "TEXT", false, 0));
        _columnsUserInfo.put("nickNameReviewStatus", new TableInfo.Column("nickNameReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("avatarReviewStatus", new TableInfo.Column("avatarReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("profileReviewStatus", new TableInfo.Column("profileReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("tips", new TableInfo.Column("tips", "TEXT", false, 0));
        _columnsUserInfo.put("isFirst", new TableInfo.Column("isFirst", "INTEGER", true, 0));
        _columnsUserInfo.put("amount", new TableInfo.Column("amount", "REAL", true, 0));
        _columnsUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsUserInfo.put("constellation", new TableInfo.Column("constellation", "TEXT", false, 0));
        _columnsUserInfo.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsUserInfo.put("randNickname", new TableInfo.Column("randNickname", "TEXT", false, 0));
        _columnsUserInfo.put("infoComplete", new TableInfo.Column("infoComplete", "INTEGER", true, 0));
        _columnsUserInfo.put("isLoginFromWx", new TableInfo.Column("isLoginFromWx", "INTEGER", true, 0));
        _columnsUserInfo.put("avatar_modified", new TableInfo.Column("avatar_modified", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // Reads the live schema of the table. For example, if a migration left out
        // avatar_modified, Found would list 29 columns against the 30 Expected.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          // Throwing here stops the open, so a bad migration is caught before any DAO touches the
          // table.
          throw new IllegalStateException("Migration didn't properly handle user_info(com.selvirel.sdk.user.model.UserModel).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "76ef4d01e05a88716b6d692c4d8386d5", "7413a02e9b6a220b0a89c1b5a1fb4c36");
    // The helper takes its file name from the configuration, which is "account.db" when the
    // database is built by getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only user_info is watched, so only writes to it notify observers.
    return new InvalidationTracker(this, "user_info");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless main-thread queries were allowed; getInstance allows
    // them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside RoomDatabase's own transaction methods, so the invalidation tracker
      // sees the change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends, because SQLite refuses VACUUM
      // inside a transaction. The check skips it when an outer transaction opened by a caller is
      // still active.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    // The fast path returns the cached DAO without taking a lock.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      // Locking on this and checking again ensures two racing threads build only one DAO.
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
