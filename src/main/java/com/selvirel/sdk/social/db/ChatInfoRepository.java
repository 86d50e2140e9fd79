/*
 * Wraps ChatInfoDao and looks up the DAO from the shared database on every call, so it follows a
 * database reset. Saves skip null authors and authors without a chat id, and getAll never returns
 * null.
 */
package com.selvirel.sdk.social.db;

import com.selvirel.sdk.db.UserSimpleDataDatabase;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts kept on the device (chat_author), so the contact list shows offline.
 */
public class ChatInfoRepository {

    /**
     * Looked up each time instead of kept, so after UserSimpleDataDatabase.reset the next call
     * reopens the file.
     */
    private ChatInfoDao dao() {
        return UserSimpleDataDatabase.getInstance(ContextUtil.getContext()).getChatInfoDao();
    }

    public List<Author> getAll() {
        List<Author> list = dao().getAll();
        // An empty list stands in for a null DAO result.
        return list == null ? new ArrayList<Author>() : list;
    }

    public void save(Author author) {
        if (author != null && author.getChatId() != null) {
            dao().insert(author);
        }
    }

    /**
     * A null list returns at once; an empty or all-invalid list still calls insertAll with no
     * rows, which writes nothing.
     */
    public void saveAll(List<Author> authors) {
        if (authors == null) {
            return;
        }
        List<Author> valid = new ArrayList<>();
        for (Author author : authors) {
            if (author != null && author.getChatId() != null) {
                valid.add(author);
            }
        }
        dao().insertAll(valid);
    }

    public void delete(String chatId) {
        // A null chatId deletes no row, since chat_id = NULL is never true in SQL.
        dao().deleteByChatId(chatId);
    }

    public void clear() {
        dao().deleteAll();
    }
}
