/*
 * Contract for a local cache of MsgSuggestReply entries addressed by sid, with save, lookup,
 * single removal and a full clear.
 */
package com.selvirel.sdk.social.db;

import com.selvirel.sdk.social.model.MsgSuggestReply;

/**
 * @FileName: IChatSuggestReplyRepository.java
 * @Description: 内容本地缓存仓库接口
 */
public interface IChatSuggestReplyRepository {

    void removeReply(String sid);

    MsgSuggestReply getReply(String sid);

    int saveReply(MsgSuggestReply bean);

    void clearReplies();
}
