/*
 * Binds author rows for a BaseQuickAdapter list. Each row shows avatar, nickname, sign and a line
 * combining the follower count, abbreviated with 万 above 10000, and the dynamic count. Tapping the
 * row reports the click and opens the author's home; tapping the chat view opens a message screen
 * prefilled with the author's chat id, name and avatar.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import statistic.report.ReportUtil;

public class ChartAdapter extends BaseQuickAdapter<FaceListModel.Data.Items, ChartAdapter.ChartViewHolder> implements IAdapterLoadMoreView {

    public static final int PAGE_SIZE = 12;
    public static final int WAN_THRESHOLD = 10000;

    public ChartAdapter(@Nullable List<FaceListModel.Data.Items> data) {
        super(R.layout.item_facelist, data);
    }

    @Override
    public void setNewData(@Nullable List<FaceListModel.Data.Items> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(ChartViewHolder helper, FaceListModel.Data.Items item) {
        bindItem(helper, item);
    }

    /**
     * Avatar, name and sign are each written only when non-empty; an empty value leaves the view's
     * current text or image unchanged.
     */
    protected void bindItem(ChartViewHolder viewHolder, FaceListModel.Data.Items model) {
        Author author = model.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                viewHolder.avatarView.setImageURI(author.getAvatar());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                viewHolder.nameView.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                viewHolder.signView.setText(author.getSign());
            }
            String followCount = author.getFollowCount();
            // followCount must be numeric text: parseDouble throws for null or unparsable input.
            double count = Double.parseDouble(followCount);
            String followCountText = followCount;
            // Example: 123456 gives 12.3456, rounded half-down at two places to 12.35, shown as
            // 12.35万; exactly 10000 is not above the threshold and keeps the raw text.
            if (count > WAN_THRESHOLD) {
                BigDecimal decimal = BigDecimal.valueOf(count / WAN_THRESHOLD);
                decimal = decimal.setScale(2, RoundingMode.HALF_DOWN);
                followCountText = String.format("%.2f万", decimal);
            }
            viewHolder.flowView.setText(
                    String.format("%s粉丝\t 已经发布%s条动态", followCountText, author.getDynamicCount()));
        }
        // The listener captures this row's author; with no author the tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (author == null) {
                    return;
                }
                ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(SocalUtil.toPublisherId(author.getId())).setFrom("2"));
                Router.build("qkan://app/social_author_home")
                        .with("extra_social_author_info", author).go(v.getContext());
            }
        });
        viewHolder.chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an author the chat tap does nothing; otherwise the author's chat id,
                // nickname and avatar travel as extras to the message screen.
                if (author != null) {
                    Router.build("qkan://app/message_post")
                            .with("peer_uid", author.getChatId())
                            .with("peer_name", author.getNickname())
                            .with("peer_avatar", author.getAvatar())
                            .with("extra_news_from", "5")
                            .go(v.getContext());
                }
            }
        });
    }

    @Override
    public void setTotalCount(int pageSize) {

    }

    @Override
    public boolean hasMore() {
        return mData != null && mData.size() < PAGE_SIZE;
    }

    @Override
    public void loadMoreEnd() {
        // Passing true makes the base adapter hide its load-more footer rather than show the
        // end-of-list view.
        super.loadMoreEnd(true);
    }

    /**
     * Looks up the row's views once at construction; bindItem reads these private fields directly,
     * as the outer class may.
     */
    public static class ChartViewHolder extends BaseViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView signView;
        private TextView flowView;
        private TextView chartView;

        public ChartViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.sdv_pic);
            nameView = view.findViewById(R.id.tv_name);
            signView = view.findViewById(R.id.tv_sign);
            flowView = view.findViewById(R.id.tv_flow);
            chartView = view.findViewById(R.id.tv_chart);
        }
    }
}
