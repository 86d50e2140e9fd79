/*
 * Shows suggested reply strings as rows and reports each suggestion's exposure once. Binding sets
 * the row text and then records the exposure through CacheExposureListUtil under a fixed list
 * name, keyed by the item id joined with the suggestion text.
 */
package com.selvirel.video.social.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.social.R;

import java.util.ArrayList;

import statistic.report.ReportUtil;

public class ChatSuggestReplyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String itemId;
    private String source;
    private OnItemSentListener sentListener;

    public ChatSuggestReplyAdapter(String itemId, String source, OnItemSentListener sentListener) {
        super(R.layout.item_chat_suggest_reply, new ArrayList<>());
        this.itemId = itemId;
        this.source = source;
        this.sentListener = sentListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindReply(helper, item);
    }

    protected void bindReply(BaseViewHolder helper, String title) {
        // A null suggestion leaves the row unbound and unreported.
        if (title == null) {
            return;
        }
        helper.setText(R.id.tv_msg, title);
        reportExposure(itemId, title);
    }

    private void reportExposure(String itemId, String title) {
        // Checking before adding means a suggestion bound again, for instance after scrolling
        // back, is not reported twice for the same item id.
        if (CacheExposureListUtil.isExposed(true, "im_message_list_suggest",
                itemId + title)) {
            return;
        }
        CacheExposureListUtil.addExposure(true, "im_message_list_suggest",
                itemId + title);
        ReportUtil.reportChatSuggestReply(new ReportInfo()
                .setId(itemId)
                .setFrom(source)
                .setTitle(title)
                .setAction("0"));
    }

    public interface OnItemSentListener {

        void onItemSent(String title);
    }
}
