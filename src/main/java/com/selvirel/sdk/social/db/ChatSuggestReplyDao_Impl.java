/*
 * Implements ChatSuggestReplyDao against Room and stores each MsgSuggestReply as a sid string and
 * a sent_msg string. Every write follows one pattern: open a transaction, run the prepared insert
 * or delete, mark success, then end the transaction and release any pooled statement in finally.
 * getBySid binds its argument into a pooled query and maps at most the first matching row.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.social.model.MsgSuggestReply;

@SuppressWarnings("unchecked")
public class ChatSuggestReplyDao_Impl implements ChatSuggestReplyDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __replyInsertionAdapter;

    private final SharedSQLiteStatement __deleteBySidStatement;

    private final SharedSQLiteStatement __deleteAllStatement;

    public ChatSuggestReplyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__replyInsertionAdapter = new EntityInsertionAdapter<MsgSuggestReply>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a save for an existing key overwrite the old row instead
                // of raising a constraint error.
                return "INSERT OR REPLACE INTO `chat_msg_suggest_reply`(`sid`,`sent_msg`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MsgSuggestReply value) {
                if (value.getSid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSid());
                }
                // sent_msg holds the single string returned by getSentMsgs; a null value is stored
                // as NULL.
                if (value.getSentMsgs() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSentMsgs());
                }
            }
        };
        this.__deleteBySidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM chat_msg_suggest_reply where sid =?";
                return _query;
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM chat_msg_suggest_reply";
                return _query;
            }
        };
    }

    @Override
    public void insert(MsgSuggestReply list) {
        __db.beginTransaction();
        try {
            __replyInsertionAdapter.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBySid(String sId) {
        final SupportSQLiteStatement _stmt = __deleteBySidStatement.acquire();
        __db.beginTransaction();
        try {
            // A null sId binds NULL, and sid = NULL matches nothing in SQL, so nothing is deleted.
            if (sId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, sId);
            }
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteBySidStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public MsgSuggestReply getBySid(String sId) {
        final String _sql = "SELECT * FROM chat_msg_suggest_reply where sid =?";
        // The 1 reserves one bind argument, for the sid placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (sId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            final int _cursorIndexOfSentMsgs = _cursor.getColumnIndexOrThrow("sent_msg");
            final MsgSuggestReply _result;
            // Only the first row is read, so if several rows share the sid the rest are ignored;
            // when nothing matches, the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new MsgSuggestReply();
                final String _tmpSid;
                _tmpSid = _cursor.getString(_cursorIndexOfSid);
                _result.setSid(_tmpSid);
                final String _tmpSentMsgs;
                _tmpSentMsgs = _cursor.getString(_cursorIndexOfSentMsgs);
                _result.setSentMsgs(_tmpSentMsgs);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
