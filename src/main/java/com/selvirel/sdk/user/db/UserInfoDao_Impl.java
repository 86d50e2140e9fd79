/*
 * Data access for user_info built from three pieces that share one RoomDatabase: an insertion
 * adapter that binds every UserModel field to an INSERT OR REPLACE statement, a reusable DELETE
 * statement, and a query that maps the first row back to a UserModel. Writes call
 * setTransactionSuccessful only after the statement returns, so a throw leaves the change rolled
 * back. The column list, the bind indices and the names read in getUser must all agree with
 * UserModel.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.UserModel;

/**
 * Data access for the user_info table (written by hand, like the other _Impl classes). Each write
 * runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public class UserInfoDao_Impl implements UserInfoDao {
  /**
   * Every statement here runs against this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert.
   */
  private final EntityInsertionAdapter __userModelInsertionAdapter;

  /**
   * Compiled DELETE reused across calls. deleteAll acquires it and must release it afterwards.
   */
  private final SharedSQLiteStatement __deleteAllStatement;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__userModelInsertionAdapter = new EntityInsertionAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // Thirty columns and thirty placeholders in the same order. bind fills them by 1-based
        // index, so adding or moving a column means renumbering each index after it.
        return "INSERT OR REPLACE INTO `user_info`(`memberId`,`token`,`nickname`,`sex`,`avatar`,`tag`,`birth`,`telephone`,`education`,`career`,`isBindWX`,`isbindTel`,`wxNickname`,`loginUserName`,`profile`,`isBindZfb`,`zfbNickname`,`nickNameReviewStatus`,`avatarReviewStatus`,`profileReviewStatus`,`tips`,`isFirst`,`amount`,`uid`,`constellation`,`age`,`randNickname`,`infoComplete`,`isLoginFromWx`,`avatar_modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // Each String field gets this null check because the platform's bindString does not take
        // null. A null field is stored as SQL NULL.
        if (value.getMemberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMemberId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        // int fields widen to long for bindLong and need no null check. An unset int is stored as
        // 0.
        stmt.bindLong(4, value.getSex());
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTag());
        }
        if (value.getBirth() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBirth());
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTelephone());
        }
        if (value.getEducation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEducation());
        }
        if (value.getCareer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCareer());
        }
        stmt.bindLong(11, value.getIsBindWX());
        stmt.bindLong(12, value.getIsbindTel());
        if (value.getWxNickname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWxNickname());
        }
        if (value.getLoginUserName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLoginUserName());
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        stmt.bindLong(16, value.getIsBindZfb());
        if (value.getZfbNickname() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getZfbNickname());
        }
        stmt.bindLong(18, value.getNickNameReviewStatus());
        stmt.bindLong(19, value.getAvatarReviewStatus());
        stmt.bindLong(20, value.getProfileReviewStatus());
        if (value.getTips() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTips());
        }
        stmt.bindLong(22, value.getIsFirst());
        // amount is the only double, so it is the only field using bindDouble.
        stmt.bindDouble(23, value.getAmount());
        if (value.getUid() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUid());
        }
        if (value.getConstellation() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getConstellation());
        }
        stmt.bindLong(26, value.getAge());
        if (value.getRandNickname() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRandNickname());
        }
        stmt.bindLong(28, value.getInfoComplete());
        stmt.bindLong(29, value.getIsLoginFromWx());
        // Index 30 is avatar_modified, the column that @ColumnInfo renames in UserModel.
        stmt.bindLong(30, value.getAvatarModified());
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_info";
      }
    };
  }

  @Override
  public void insert(UserModel user) {
    // The transaction opens before the insert and closes in finally, so it ends even if the
    // adapter throws.
    __db.beginTransaction();
    try {
      __userModelInsertionAdapter.insert(user);
      // Reached only when the insert returns normally. Without this call, endTransaction rolls the
      // row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released only after it ends, so the statement is not
    // handed out again while in use.
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Sits in finally after endTransaction, so the statement is returned even when
      // executeUpdateDelete throws.
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public UserModel getUser() {
    final String _sql = "SELECT * FROM user_info LIMIT 1";
    // The SQL has no placeholders, so the query takes zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // An empty table gives no first row, so the result is null, not a blank model.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final UserModel _item = new UserModel();
        // Columns are looked up by name, so the column order of SELECT * does not matter.
        // getColumnIndexOrThrow throws if a name is missing from the table.
        _item.setMemberId(_cursor.getString(_cursor.getColumnIndexOrThrow("memberId")));
        _item.setToken(_cursor.getString(_cursor.getColumnIndexOrThrow("token")));
        _item.setNickname(_cursor.getString(_cursor.getColumnIndexOrThrow("nickname")));
        _item.setSex(_cursor.getInt(_cursor.getColumnIndexOrThrow("sex")));
        _item.setAvatar(_cursor.getString(_cursor.getColumnIndexOrThrow("avatar")));
        _item.setTag(_cursor.getString(_cursor.getColumnIndexOrThrow("tag")));
        _item.setBirth(_cursor.getString(_cursor.getColumnIndexOrThrow("birth")));
        _item.setTelephone(_cursor.getString(_cursor.getColumnIndexOrThrow("telephone")));
        _item.setEducation(_cursor.getString(_cursor.getColumnIndexOrThrow("education")));
        _item.setCareer(_cursor.getString(_cursor.getColumnIndexOrThrow("career")));
        _item.setIsBindWX(_cursor.getInt(_cursor.getColumnIndexOrThrow("isBindWX")));
        _item.setIsbindTel(_cursor.getInt(_cursor.getColumnIndexOrThrow("isbindTel")));
        _item.setWxNickname(_cursor.getString(_cursor.getColumnIndexOrThrow("wxNickname")));
        _item.setLoginUserName(_cursor.getString(_cursor.getColumnIndexOrThrow("loginUserName")));
        _item.setProfile(_cursor.getString(_cursor.getColumnIndexOrThrow("profile")));
        _item.setIsBindZfb(_cursor.getInt(_cursor.getColumnIndexOrThrow("isBindZfb")));
        _item.setZfbNickname(_cursor.getString(_cursor.getColumnIndexOrThrow("zfbNickname")));
        _item.setNickNameReviewStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("nickNameReviewStatus")));
        _item.setAvatarReviewStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("avatarReviewStatus")));
        _item.setProfileReviewStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("profileReviewStatus")));
        _item.setTips(_cursor.getString(_cursor.getColumnIndexOrThrow("tips")));
        _item.setIsFirst(_cursor.getInt(_cursor.getColumnIndexOrThrow("isFirst")));
        _item.setAmount(_cursor.getDouble(_cursor.getColumnIndexOrThrow("amount")));
        _item.setUid(_cursor.getString(_cursor.getColumnIndexOrThrow("uid")));
        _item.setConstellation(_cursor.getString(_cursor.getColumnIndexOrThrow("constellation")));
        _item.setAge(_cursor.getInt(_cursor.getColumnIndexOrThrow("age")));
        _item.setRandNickname(_cursor.getString(_cursor.getColumnIndexOrThrow("randNickname")));
        _item.setInfoComplete(_cursor.getInt(_cursor.getColumnIndexOrThrow("infoComplete")));
        _item.setIsLoginFromWx(_cursor.getInt(_cursor.getColumnIndexOrThrow("isLoginFromWx")));
        // Read under the column name avatar_modified, matching the insert, not under the field
        // name.
        _item.setAvatarModified(_cursor.getInt(_cursor.getColumnIndexOrThrow("avatar_modified")));
      return _item;
    } finally {
      // Runs on every path, including the null return, so the cursor and the pooled query are both
      // given back.
      _cursor.close();
      _statement.release();
    }
  }
}
