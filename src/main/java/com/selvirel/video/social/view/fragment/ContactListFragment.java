/*
 * Keeps a list of conversation rows in step with the chat backend. ContactListPresenter is created
 * in initData and pushes whole lists through showThreads or showEmpty, which replace the adapter's
 * copy. The IMManager listener is registered in initData and removed in onDestroy, and it feeds
 * single incoming messages through onMessage and updateMessage into ThreadAdapter.moveToTop.
 * EventBus events redraw or clear the same adapter. Rows do not store names, avatars or unread
 * counts; these are read from IMManager each time a row is bound.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.Peer;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.social.R;
import com.selvirel.video.social.presenter.impl.ContactListPresenter;
import com.selvirel.video.social.view.IContactListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations: one row a peer with the avatar, the name, the last message and the unread badge,
 * newest first; a tap opens the chat. The list is read again each time the page shows, and a message
 * that arrives or is sent moves its conversation to the top.
 */
public class ContactListFragment extends BaseFragment implements IContactListView, BaseIMManager.OnMsgActionListener {

    /**
     * Created in initData, so it is null before then; onHiddenChanged and onDestroy check for
     * that.
     */
    private ContactListPresenter presenter;
    /**
     * Created with the fragment, so event handlers can reach it before the view exists; it keeps
     * its own list, filled by copying.
     */
    private final ThreadAdapter adapter = new ThreadAdapter();
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initData() {
        presenter = new ContactListPresenter(this);
        // Undone in onDestroy; keep the two calls paired.
        IMManager.getInstance().addMsgActionListener(this);
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = view.findViewById(R.id.recycler_contact);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_contact_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume, so the load is skipped here and done by
        // onHiddenChanged once the fragment is shown.
        if (!isHidden()) {
            presenter.loadThreads(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // presenter is null if this arrives before initData.
        if (!hidden && presenter != null) {
            presenter.loadThreads(true);
        }
    }

    @Override
    public void onDestroy() {
        // The fragment first stops taking messages, then the presenter is destroyed, and super
        // runs last.
        IMManager.getInstance().removeMsgActionListener(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /** A chat screen's message (SocialEvent 304) changes unread counts: the badges are drawn again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        if (event.type == 304) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The session ended: the member's conversations are no longer shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        // Unlike showEmpty, this only empties the rows and leaves emptyView as it was.
        adapter.setThreads(new ArrayList<Thread>());
    }

    // ---- IContactListView ----

    @Override
    public void showAuthors(List<Author> authors) {
        // the online strip is not part of this page
    }

    @Override
    public void showThreads(@NonNull List<Thread> threadList) {
        // The placeholder follows the list size; its text stays whatever showEmpty last set, or
        // the layout's own text.
        emptyView.setVisibility(threadList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setThreads(threadList);
    }

    @Override
    public void showMessage(@NonNull Msg msg, String peerUid) {
        updateMessage(msg, peerUid);
    }

    @Override
    public void updateMessage(Msg msg, String peerUid) {
        // Rows are matched by peer uid, so a message without one cannot be placed and is dropped;
        // a null msg is dropped too.
        if (msg == null || TextUtils.isEmpty(peerUid)) {
            return;
        }
        // Once a message is placed there is at least one row, so the placeholder hides.
        emptyView.setVisibility(View.GONE);
        adapter.moveToTop(peerUid, msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
        adapter.setThreads(new ArrayList<Thread>());
    }

    @Override
    public void hideLoading() {
    }

    // ---- incoming messages ----

    @Override
    public void onMessage(Msg msg, Author from) {
        // The row is chosen by the sender's uid, and messages that ImSdkUtil marks as excluded
        // never move a row.
        if (msg != null && !ImSdkUtil.isExcludedFromConversation(msg)) {
            updateMessage(msg, msg.getFrom_uid());
        }
    }

    @Override
    public void onSendResult(SendResponse response) {
    }

    @Override
    public void onSendMsg(boolean isSuccess, String serverMsgId, SendMsgResponseData bean, String errorMsg, int code) {
    }

    @Override
    public void onRecall(Msg msg) {
    }

    @Override
    public void onThreadOffset(GetThreadOffsetResponse response) {
    }

    @Override
    public void onUpdateDone() {
    }

    @Override
    public void onQuickSend(SendQuickMsgResponseData bean, int code, String msg) {
    }

    @Override
    public void onThreadMsgs(ThreadMsgsResponse response) {
    }

    @Override
    public void onNewestMsgs(ThreadMsgsResponse response) {
    }

    private static class ThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row order is display order: index 0 is the top row.
         */
        private final List<Thread> threads = new ArrayList<>();

        void setThreads(List<Thread> list) {
            threads.clear();
            // Copies the elements, so the caller's list can change later without touching the
            // rows.
            threads.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Searches by peer uid, pulls the first match out and reinserts it at index 0 with msg as
         * its snapshot. Example: rows [A, B, C] and a message for C give [C, A, B]; a message for
         * an unknown D gives [D, A, B, C]. With duplicate uids only the first match moves.
         */
        void moveToTop(String peerUid, Msg msg) {
            Thread thread = null;
            for (int i = 0; i < threads.size(); i++) {
                if (TextUtils.equals(peerUid, ImSdkUtil.getPeerUid(threads.get(i)))) {
                    thread = threads.remove(i);
                    break;
                }
            }
            if (thread == null) {
                // A new row carries only the peer and the snapshot; its name and avatar are looked
                // up when it is bound.
                thread = new Thread();
                thread.setPeer(new Peer(peerUid));
            }
            thread.setSnap_msg(msg);
            threads.add(0, thread);
            // Redraws every row instead of signalling a move, so no move animation runs.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; it holds no
            // view references, so each bind looks the children up again.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_thread, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Thread thread = threads.get(position);
            final String uid = ImSdkUtil.getPeerUid(thread);
            // May be null for a peer that IMManager doesn't know; the name then falls back to the
            // uid and the avatar URL to null.
            final Author author = IMManager.getInstance().getAuthor(uid);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_contact_name)).setText(author != null ? author.getNickname() : uid);
            ((TextView) row.findViewById(R.id.tv_contact_msg)).setText(ImSdkUtil.getMsgPreviewText(thread.getSnap_msg()));
            ((AvatarLevelViewFresco) row.findViewById(R.id.iv_contact_avatar)).setAvatarUrl(author != null ? author.getAvatar() : null);
            int unread = IMManager.getInstance().getUnReadCount(uid);
            TextView badge = row.findViewById(R.id.tv_contact_unread);
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts over 99 are capped: 5 shows as "5" and 150 as "99+". At 0 the badge is
            // hidden, though its text is still set.
            badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // uid and author are captured at bind time; the chat route gets the peer's uid and,
            // when known, its nickname and avatar, plus a fixed source value "2".
            row.setOnClickListener(v -> Router.build("qkan://app/message_post")
                    .with("peer_uid", uid)
                    .with("peer_name", author != null ? author.getNickname() : null)
                    .with("peer_avatar", author != null ? author.getAvatar() : null)
                    .with("extra_news_from", "2")
                    .go(v.getContext()));
        }

        @Override
        public int getItemCount() {
            return threads.size();
        }
    }
}
