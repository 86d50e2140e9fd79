/*
 * Holds the message list behind a RecyclerView and decides which messages display a timestamp.
 * Each add or prepend call changes the shared list, recomputes the show-time flag of every message
 * through updateShowTimes, then notifies the adapter. Subclasses supply row binding and which
 * message types may carry a time; the presenter and session id are stored for their use.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.innotech.innotechchat.data.Msg;
import com.selvirel.util.ListUtils;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.adapter.messageholder.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 消息基类 adapter
 */
public abstract class BaseMessageAdapter<M extends Msg, P extends IMessageListPresenter> extends RecyclerView.Adapter<BaseItemHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty list; setMessages swaps in the caller's list object itself.
     */
    protected List<M> messages;
    protected P presenter;
    protected String sessionId;
    private static final long SHOW_TIME_INTERVAL = TimeUnit.HOURS.toMillis(1)*1000000L;

    public BaseMessageAdapter(Context context, P presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = new ArrayList<>();
        this.presenter = presenter;
    }

    public void setSessionId(@NonNull String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setMessages(@NonNull List<M> messages) {
        // The caller's list is held directly and show-time flags are not recomputed here.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void addMessage(M msg) {
        if (msg == null) {
            return;
        }
        messages.add(msg);
        updateShowTimes();
        notifyDataSetChanged();
    }

    public void appendMessages(List<M> msgs) {
        if (ListUtils.isEmpty(msgs)) {
            return;
        }
        messages.addAll(msgs);
        updateShowTimes();
        notifyDataSetChanged();
    }

    public void prependMessages(List<M> msgs) {
        if (ListUtils.isEmpty(msgs)) {
            return;
        }
        messages.addAll(0, msgs);
        updateShowTimes();
        notifyItemRangeInserted(0, msgs.size());
    }

    public void prependMessage(M msg) {
        if (msg == null) {
            return;
        }
        messages.add(0, msg);
        updateShowTimes();
        notifyDataSetChanged();
    }

    private void updateShowTimes() {
        if (messages == null) {
            return;
        }
        // Gaps are measured from the last message that showed a time, not from the previous
        // message: with A shown and B within the interval of A, B stays hidden, and C is shown
        // once it passes the interval from A, however close it is to B. Starting at 0 means the
        // first eligible message is compared with zero.
        long lastShowTime = 0L;
        for (M msg : messages) {
            if (msg == null) {
                continue;
            }
            // Messages of a type that shouldShowTime rejects never show a time and never move
            // lastShowTime.
            if (msg.getCreated() - lastShowTime > SHOW_TIME_INTERVAL && shouldShowTime(msg.getType())) { // 超过1小时
                msg.setShowTime(true);
                lastShowTime = msg.getCreated();
            } else {
                msg.setShowTime(false);
            }
        }
    }

    /**
     * Subclass rule for which message types may display a time label.
     */
    protected abstract boolean shouldShowTime(int msgType);

    public List<M> getMessages() {
        return messages;
    }

    public void removeMessage(int position) {
        // Out-of-range positions, including any on an empty list, are ignored; removal does not
        // recompute show-time flags.
        if (position < 0 || position > messages.size() - 1) {
            return;
        }
        messages.remove(position);
        notifyItemRemoved(position);
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }
}
