/*
 * Implements UserSimpleDataDatabase with Room's open-helper machinery for the chat_author and
 * chat_msg_suggest_reply tables, at schema version 5. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates both tables, drops both, and after a migration checks each table against
 * the expected layout. onOpen starts invalidation tracking on the connection. clearAllTables
 * empties both tables in one transaction. getChatInfoDao and getChatSuggestReplyDao each lazily
 * create one DAO per database object, using the same lock on this.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.social.db.ChatInfoDao_Impl;
import com.selvirel.sdk.social.db.ChatSuggestReplyDao;
import com.selvirel.sdk.social.db.ChatSuggestReplyDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class UserSimpleDataDatabase_Impl extends UserSimpleDataDatabase {
  /**
   * Volatile so the unlocked first check in getChatInfoDao sees a fully built DAO.
   */
  private volatile ChatInfoDao _chatInfoDao;

  /**
   * Volatile for the same reason, used by getChatSuggestReplyDao.
   */
  private volatile ChatSuggestReplyDao _chatSuggestReplyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 must equal the version declared on UserSimpleDataDatabase; the two strings are handed
    // to RoomOpenHelper for its schema identity check on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // chat_id is the non-null primary key, so each chat id has at most one row. The columns,
        // types and NOT NULL flags must stay in step with the map in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_author` (`nickname` TEXT, `chat_id` TEXT NOT NULL, `avatar` TEXT, `description` TEXT, `has_follow` INTEGER NOT NULL, `last_follow_tip` INTEGER NOT NULL, `last_modify` INTEGER NOT NULL, `distance` TEXT, `is_anchor` INTEGER NOT NULL, `anchor_id` TEXT, `is_broad` INTEGER NOT NULL, `is_match` INTEGER NOT NULL, `homeAuthor` INTEGER NOT NULL, `soc_type_tag` TEXT, `constellation` TEXT, `sex` INTEGER NOT NULL, `age` INTEGER NOT NULL, `tag` TEXT, PRIMARY KEY(`chat_id`))");
        // Both columns are NOT NULL, and sid is the key, so one stored sent message is kept per
        // sid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_msg_suggest_reply` (`sid` TEXT NOT NULL, `sent_msg` TEXT NOT NULL, PRIMARY KEY(`sid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash that later opens compare against; INSERT OR REPLACE keeps a
        // single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7dd03478347f50c502159d9a8a29bd92\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both entity tables are dropped; room_master_table stays, and createAllTables rewrites
        // its row.
        _db.execSQL("DROP TABLE IF EXISTS `chat_author`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_msg_suggest_reply`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the builder's onCreate callbacks, if any were given, after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and tracking is started before the callbacks run, so callbacks
        // can query and observe at once.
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
        // The capacity of 18 matches the 18 chat_author columns. chat_id has primary-key position
        // 1, and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsChatAuthor = new HashMap<String, TableInfo.Column>(18);
        _columnsChatAuthor.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsChatAuthor.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 1));
        _columnsChatAuthor.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsChatAuthor.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChatAuthor.put("has_follow", new TableInfo.Column("has_follow", "INTEGER", true, 0));
        _columnsChatAuthor.put("last_follow_tip", new TableInfo.Column("last_follow_tip", "INTEGER", true, 0));
        _columnsChatAuthor.put("last_modify", new TableInfo.Column("last_modify", "INTEGER", true, 0));
        _columnsChatAuthor.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsChatAuthor.put("is_anchor", new TableInfo.Column("is_anchor", "INTEGER", true, 0));
        _columnsChatAuthor.put("anchor_id", new TableInfo.Column("anchor_id", "TEXT", false, 0));
        _columnsChatAuthor.put("is_broad", new TableInfo.Column("is_broad", "INTEGER", true, 0));
        _columnsChatAuthor.put("is_match", new TableInfo.Column("is_match", "INTEGER", true, 0));
        _columnsChatAuthor.put("homeAuthor", new TableInfo.Column("homeAuthor", "INTEGER", true, 0));
        _columnsChatAuthor.put("soc_type_tag", new TableInfo.Column("soc_type_tag", "TEXT", false, 0));
        _columnsChatAuthor.put("constellation", new TableInfo.Column("constellation", "TEXT", false, 0));
        _columnsChatAuthor.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsChatAuthor.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsChatAuthor.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatAuthor = new TableInfo("chat_author", _columnsChatAuthor, _foreignKeysChatAuthor, _indicesChatAuthor);
        // Reads the live chat_author schema. A table that a migration changed in type, nullability
        // or key, or that it left without a column, makes the comparison fail.
        final TableInfo _existingChatAuthor = TableInfo.read(_db, "chat_author");
        if (! _infoChatAuthor.equals(_existingChatAuthor)) {
          // The check stops at the first bad table, so if chat_author fails,
          // chat_msg_suggest_reply is never checked in that open.
          throw new IllegalStateException("Migration didn't properly handle chat_author(com.selvirel.sdk.user.model.Author).\n"
                  + " Expected:\n" + _infoChatAuthor + "\n"
                  + " Found:\n" + _existingChatAuthor);
        }
        // The capacity of 2 matches the two columns. sid is key position 1, and sent_msg is
        // non-null with no key position.
        final HashMap<String, TableInfo.Column> _columnsChatMsgSuggestReply = new HashMap<String, TableInfo.Column>(2);
        _columnsChatMsgSuggestReply.put("sid", new TableInfo.Column("sid", "TEXT", true, 1));
        _columnsChatMsgSuggestReply.put("sent_msg", new TableInfo.Column("sent_msg", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMsgSuggestReply = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMsgSuggestReply = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMsgSuggestReply = new TableInfo("chat_msg_suggest_reply", _columnsChatMsgSuggestReply, _foreignKeysChatMsgSuggestReply, _indicesChatMsgSuggestReply);
        final TableInfo _existingChatMsgSuggestReply = TableInfo.read(_db, "chat_msg_suggest_reply");
        // A mismatch here throws and stops the open, just as for chat_author, with both layouts in
        // the message.
        if (! _infoChatMsgSuggestReply.equals(_existingChatMsgSuggestReply)) {
          throw new IllegalStateException("Migration didn't properly handle chat_msg_suggest_reply(com.selvirel.sdk.social.model.MsgSuggestReply).\n"
                  + " Expected:\n" + _infoChatMsgSuggestReply + "\n"
                  + " Found:\n" + _existingChatMsgSuggestReply);
        }
      }
    }, "7dd03478347f50c502159d9a8a29bd92", "6bcf4b23d55552bfdc66505babc1aca4");
    // The helper's file name comes from the configuration built by whoever creates this database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are registered, so a write to either one notifies observers of that table.
    return new InvalidationTracker(this, "chat_author","chat_msg_suggest_reply");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or, if one delete
      // throws, neither is cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_author`");
      _db.execSQL("DELETE FROM `chat_msg_suggest_reply`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run only after the transaction ends, because SQLite rejects
      // VACUUM inside a transaction. The check skips it when a caller still holds an outer
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatInfoDao getChatInfoDao() {
    // The fast path returns the cached DAO without locking once it exists.
    if (_chatInfoDao != null) {
      return _chatInfoDao;
    } else {
      // Both DAO getters lock on this. A thread building one DAO briefly blocks a first call for
      // the other, but never builds a duplicate.
      synchronized(this) {
        if(_chatInfoDao == null) {
          _chatInfoDao = new ChatInfoDao_Impl(this);
        }
        return _chatInfoDao;
      }
    }
  }

  @Override
  public ChatSuggestReplyDao getChatSuggestReplyDao() {
    if (_chatSuggestReplyDao != null) {
      return _chatSuggestReplyDao;
    } else {
      // The second check under the lock covers a thread that built the DAO between the unlocked
      // check and taking the lock.
      synchronized(this) {
        if(_chatSuggestReplyDao == null) {
          _chatSuggestReplyDao = new ChatSuggestReplyDao_Impl(this);
        }
        return _chatSuggestReplyDao;
      }
    }
  }
}
