/*
 * Wraps ChatSuggestReplyDao so callers can save, read, remove and clear cached suggested replies
 * without handling database errors. When no DAO could be obtained, each call does nothing or
 * returns null. Any exception is reported to Bugly's CrashReport instead of being passed to the
 * caller.
 */
package com.selvirel.sdk.social.db;

import android.text.TextUtils;

import com.selvirel.sdk.db.UserSimpleDataDatabase;
import com.selvirel.sdk.social.model.MsgSuggestReply;
import com.selvirel.util.ContextUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 内容本地缓存仓库
 */
public class ChatSuggestReplyRepositoryImpl implements IChatSuggestReplyRepository {

    /**
     * Stays null when getInstance returns null or opening the database throws.
     */
    private ChatSuggestReplyDao dao;

    public ChatSuggestReplyRepositoryImpl() {
        try {
            UserSimpleDataDatabase database = UserSimpleDataDatabase.getInstance(ContextUtil.getContext());
            if (database != null) dao = database.getChatSuggestReplyDao();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public void removeReply(String sid) {
        // A null or empty sid is ignored here, while getReply passes any sid through to the query.
        if (TextUtils.isEmpty(sid)) return;
        try {
            if (dao != null) {
                dao.deleteBySid(sid);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public MsgSuggestReply getReply(String sid) {
        try {
            return dao != null ? dao.getBySid(sid) : null;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    @Override
    public int saveReply(MsgSuggestReply bean) {
        // Returns -1 on every path, whether or not the row was written.
        if (bean == null) return -1;
        try {
            if (dao != null) {
                dao.insert(bean);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return -1;
    }

    @Override
    public void clearReplies() {
        try {
            if (dao != null) {
                dao.deleteAll();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
