package com.selvirel.video.social.manager;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

import statistic.report.ReportUtil;

/**
 * Measures how long a feed is looked at, and how far it is scrolled, while it is shown: start() after a list
 * arrives, pause()/resume() as the page hides and shows. Each pause reports the time since the last resume
 * (reportStayTime, with the feed's from: "1" plaza, "2" author home), the rows loaded, the last row seen, how many
 * times the list came to rest and the pixels scrolled.
 */
public class SocialStayTimeHelper {

    private final RecyclerView recyclerView;
    private final String from;
    private List<VideoItemModel> data;
    private boolean started;
    private long resumedAt;
    private int scrolledPixels;
    private int idleCount;

    public SocialStayTimeHelper(RecyclerView recyclerView, String from) {
        this.recyclerView = recyclerView;
        this.from = from;
    }

    public void setData(List<VideoItemModel> data) {
        this.data = data;
    }

    public void start() {
        started = true;
        resumedAt = SystemClock.elapsedRealtime();
        scrolledPixels = 0;
        idleCount = 0;
    }

    public void resume() {
        if (started && resumedAt == 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (!started || resumedAt == 0) {
            return;
        }
        long stay = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        ReportUtil.reportStayTime(new ReportInfo().setFrom(from).setDuration(stay)
                .setExitPosition(lastVisible()).setCount(data != null ? data.size() : 0)
                .setBlockNum(idleCount).setSize(scrolledPixels));
        scrolledPixels = 0;
        idleCount = 0;
    }

    public void onScrolled(int dy) {
        scrolledPixels += Math.abs(dy);
    }

    public void onScrollIdle() {
        idleCount++;
    }

    private int lastVisible() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return 0;
        }
        return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
    }
}
