/*
 * Queues chat-match authors and shows them one at a time by opening the chat-matched screen on the
 * top activity. Each add, start or shown tip schedules the next one through a handler after a
 * short random delay, but only while running is set. stop cancels the pending timer and keeps the
 * queue, while reset also empties it.
 */
package com.selvirel.video.qkdbase.manager.im;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;

import java.lang.ref.SoftReference;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class MatchMsgTipManager {
    /**
     * Duplicates are rejected by equals, so an author already waiting is not queued twice; the
     * queue starts in the stopped state.
     */
    private Queue<Author> pendingAuthors = new LinkedBlockingQueue<>();
    private boolean running;
    private MyHandler handler;

    public MatchMsgTipManager() {

    }

    /**
     * Prefetches the avatar at 375x604 ahead of display; a prefetch failure still leaves the
     * author queued and a tip scheduled.
     */
    public void addAuthor(Author author) {
        if(author != null && !pendingAuthors.contains(author)){
            try {
                pendingAuthors.add(author);
                LoadImageUtil.prefetchImage(LoadImageUtil.getResizeUrl(author.getAvatar(), 375, 604),
                        ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
            } catch (Exception e) { }
            scheduleNext();
        }
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        scheduleNext();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void reset() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingAuthors != null && !pendingAuthors.isEmpty()) {
            pendingAuthors.clear();
        }
    }

    /**
     * The author leaves the queue even when there is no top activity, so that tip is lost; the
     * next one is scheduled either way.
     */
    private void showNextMatch() {
        Author author = pendingAuthors.poll();
        if (author != null) {
            Activity act = ActivityTaskManager.getTopActivity();
            if (act != null) {
                Router.build("qkan://app/social_chat_matched")
                        .with("peer_uid", author.getChatId())
                        .with("peer_name", author.getNickname())
                        .with("peer_avatar", author.getAvatar())
                        .with("extra_news_from", "0")
                        .go(act);
            }
        }
        scheduleNext();

    }
    private void scheduleNext() {
        if (!running || pendingAuthors.isEmpty()) {
            return;
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
        // Clearing pending messages first keeps at most one timer outstanding and restarts the
        // delay on each call, so rapid adds postpone the next tip.
        handler.removeCallbacksAndMessages(null);
        Random random = new Random();
        // show the next match tip after a random 500-999 ms delay
        handler.sendEmptyMessageDelayed(0, 
                (long) (random.nextInt(500) + 500));
    }

    /**
     * Holds the manager through a soft reference; once it has been cleared the handler drops all
     * pending messages instead of showing a tip.
     */
    private static class MyHandler extends Handler {
        private SoftReference<MatchMsgTipManager> managerRef;

        private MyHandler(MatchMsgTipManager manager) {

            this.managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MatchMsgTipManager manager = managerRef.get();
            if (manager == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            if(msg == null || msg.getData() == null){
                return;
            }
            
            manager.showNextMatch();
        }

    }

}
