/*
 * Header that shows a horizontal list of live authors and opens an author's live room when one is
 * tapped. The constructor inflates the layout, builds the adapter with the caller's from value,
 * and wires the list, the empty view and click handling; setData later replaces the contents. The
 * same from value is passed to QttLiveManager on each click.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.SocialOnlineLiveTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialOnlineLiveHeader extends FrameLayout {

    private SocialOnlineLiveTabAdapter mOnLiveTabAdapter;
    private RecyclerView mRecyclerView;

    private int mFrom;

    public SocialOnlineLiveHeader(@NonNull Context context, int from) {
        super(context);
        mFrom = from;
        LayoutInflater.from(context).inflate(R.layout.layout_live_header, this, true);
        mRecyclerView = findViewById(R.id.recycler_live_header);
        mOnLiveTabAdapter = new SocialOnlineLiveTabAdapter(new ArrayList<>(), this.mFrom);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOnLiveTabAdapter);
        // The parent is passed only so the empty layout gets suitable layout params; attachToRoot
        // false keeps it out of the view tree for the adapter to place.
        mOnLiveTabAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_online_tab_empty, (ViewGroup) mRecyclerView.getParent(), false));
        // Null authors are ignored; otherwise the author's anchor id and from go to
        // QttLiveManager.
        mOnLiveTabAdapter.setOnItemClickListener((position, author) -> {
            if (null == author) {
                return;
            }
            QttLiveManager.getInstance().showPrivacyDialogAndJump(author.getAnchorId(), mFrom);
        });
    }

    /**
     * A null list becomes an empty one, so the adapter always gets a list; each author is tagged
     * with item type 4 in place, changing the caller's objects.
     */
    public void setData(List<Author> data) {
        if (null == data) {
            data = new ArrayList<>();
        }
        for (Author author : data) {
            author.setItemType(4);
        }
        mOnLiveTabAdapter.setNewData(data);
    }

}
