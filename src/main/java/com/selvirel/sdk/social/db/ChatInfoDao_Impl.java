/*
 * Implements ChatInfoDao on Room's RoomDatabase and stores Author objects as rows of the
 * chat_author table. The constructor prepares three reusable statements: an insert-or-replace
 * adapter that maps eighteen Author properties to columns, and two delete statements. Each write
 * runs in its own transaction that commits only after setTransactionSuccessful. Each pooled
 * statement is released in a finally block, so the next call can reuse it. Reads go through a
 * RoomSQLiteQuery and a Cursor and build one Author per row through its setters.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.Author;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChatInfoDao_Impl implements ChatInfoDao {
  /**
   * The database every statement runs against; it also supplies the beginTransaction and
   * endTransaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Built once and shared by the single and list inserts; it compiles its INSERT from createQuery.
   */
  private final EntityInsertionAdapter __authorInsertionAdapter;

  /**
   * Shared statements are acquired for each call and released in finally, so the cached compiled
   * statement can be handed to the next caller.
   */
  private final SharedSQLiteStatement __deleteByChatIdStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  public ChatInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__authorInsertionAdapter = new EntityInsertionAdapter<Author>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides on the primary key or a unique column is deleted
        // and replaced by the new one instead of failing the insert. The column order here fixes
        // the placeholder numbers used in bind.
        return "INSERT OR REPLACE INTO `chat_author`(`nickname`,`chat_id`,`avatar`,`description`,`has_follow`,`last_follow_tip`,`last_modify`,`distance`,`is_anchor`,`anchor_id`,`is_broad`,`is_match`,`homeAuthor`,`soc_type_tag`,`constellation`,`sex`,`age`,`tag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Author value) {
        // Placeholders are 1-based and follow the column list. A null String property is bound
        // with bindNull because bindString rejects null.
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        // getSign feeds the description column, so the property name and the column name differ;
        // getAll maps it back the same way.
        if (value.getSign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSign());
        }
        // int and long properties go through bindLong, so this adapter never writes NULL into
        // these columns.
        stmt.bindLong(5, value.getHasFollow());
        stmt.bindLong(6, value.getLastFollowTip());
        stmt.bindLong(7, value.getLastModify());
        if (value.getDistance() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistance());
        }
        stmt.bindLong(9, value.getIsAnchor());
        if (value.getAnchorId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAnchorId());
        }
        stmt.bindLong(11, value.getIsBroad());
        stmt.bindLong(12, value.getIsMatch());
        stmt.bindLong(13, value.getHomeAuthor());
        if (value.getSocTypeTag() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSocTypeTag());
        }
        if (value.getConstellation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConstellation());
        }
        stmt.bindLong(16, value.getSex());
        stmt.bindLong(17, value.getAge());
        if (value.getTag() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTag());
        }
      }
    };
    this.__deleteByChatIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_author where chat_id =?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_author";
        return _query;
      }
    };
  }

  @Override
  public void insert(Author author) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __authorInsertionAdapter.insert(author);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Author> authors) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every Author is stored or, on an
      // exception, none is; each row still replaces any existing row it conflicts with.
      __authorInsertionAdapter.insert(authors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChatId(String chatId) {
    // The statement is acquired before the transaction begins and released only after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __deleteByChatIdStatement.acquire();
    __db.beginTransaction();
    try {
      // A null chatId is bound as NULL, and in SQL chat_id = NULL is never true, so that call
      // deletes no rows.
      if (chatId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, chatId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByChatIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of chat_author in a single statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<Author> getAll() {
    // LIMIT 100 caps the result at 100 Authors. There is no ORDER BY, so when the table holds more
    // rows SQLite decides which 100 come back.
    final String _sql = "SELECT * FROM chat_author LIMIT 100";
    // 0 is the number of bind arguments. The query object comes from a pool and goes back to it
    // through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the writes, the read is not wrapped in an explicit transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if the
      // result lacks one of these columns.
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfSign = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfHasFollow = _cursor.getColumnIndexOrThrow("has_follow");
      final int _cursorIndexOfLastFollowTip = _cursor.getColumnIndexOrThrow("last_follow_tip");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("last_modify");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfIsAnchor = _cursor.getColumnIndexOrThrow("is_anchor");
      final int _cursorIndexOfAnchorId = _cursor.getColumnIndexOrThrow("anchor_id");
      final int _cursorIndexOfIsBroad = _cursor.getColumnIndexOrThrow("is_broad");
      final int _cursorIndexOfIsMatch = _cursor.getColumnIndexOrThrow("is_match");
      final int _cursorIndexOfHomeAuthor = _cursor.getColumnIndexOrThrow("homeAuthor");
      final int _cursorIndexOfSocTypeTag = _cursor.getColumnIndexOrThrow("soc_type_tag");
      final int _cursorIndexOfConstellation = _cursor.getColumnIndexOrThrow("constellation");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      // The list is presized to the row count, so an empty table gives an empty list, not null.
      final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Author _item;
        _item = new Author();
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        // The description column maps back to the sign property.
        _item.setSign(_tmpSign);
        final int _tmpHasFollow;
        _tmpHasFollow = _cursor.getInt(_cursorIndexOfHasFollow);
        _item.setHasFollow(_tmpHasFollow);
        final long _tmpLastFollowTip;
        _tmpLastFollowTip = _cursor.getLong(_cursorIndexOfLastFollowTip);
        _item.setLastFollowTip(_tmpLastFollowTip);
        final long _tmpLastModify;
        _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.setLastModify(_tmpLastModify);
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final int _tmpIsAnchor;
        _tmpIsAnchor = _cursor.getInt(_cursorIndexOfIsAnchor);
        _item.setIsAnchor(_tmpIsAnchor);
        final String _tmpAnchorId;
        _tmpAnchorId = _cursor.getString(_cursorIndexOfAnchorId);
        _item.setAnchorId(_tmpAnchorId);
        final int _tmpIsBroad;
        _tmpIsBroad = _cursor.getInt(_cursorIndexOfIsBroad);
        _item.setIsBroad(_tmpIsBroad);
        final int _tmpIsMatch;
        _tmpIsMatch = _cursor.getInt(_cursorIndexOfIsMatch);
        _item.setIsMatch(_tmpIsMatch);
        final int _tmpHomeAuthor;
        _tmpHomeAuthor = _cursor.getInt(_cursorIndexOfHomeAuthor);
        _item.setHomeAuthor(_tmpHomeAuthor);
        final String _tmpSocTypeTag;
        _tmpSocTypeTag = _cursor.getString(_cursorIndexOfSocTypeTag);
        _item.setSocTypeTag(_tmpSocTypeTag);
        final String _tmpConstellation;
        _tmpConstellation = _cursor.getString(_cursorIndexOfConstellation);
        _item.setConstellation(_tmpConstellation);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
