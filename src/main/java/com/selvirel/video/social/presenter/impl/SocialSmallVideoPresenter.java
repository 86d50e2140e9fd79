/*
 * Loads and keeps a paged small-video feed and reports views of its items. loadMore and clearCache
 * pass through the base class's request callbacks into requestVideoList, which sends one recommend
 * request and keeps it in listRequest. onVideoEvent accepts only the reply with that requestId,
 * and handleVideoListResponse filters the items, inserts feed ads and then either appends them
 * (type 1, load more) or replaces the list (type 2, refresh) before handing the whole list to the
 * view. The same videoItems list backs item lookups, position reports, the social request sent on
 * selection and player preloading. reportInfo is created by refresh or by the first item report,
 * and setCurrentPosition and show reports expect it to exist.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.social.presenter.ISocialSmallVideoPresenter;
import com.selvirel.video.social.view.ISocialSmallVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SocialSmallVideoPresenter extends BasePagePresenter<ISocialSmallVideoView> implements ISocialSmallVideoPresenter {

    /**
     * Held softly; the event handlers and handleVideoListResponse return early once get() yields
     * null.
     */
    private SoftReference<ISocialSmallVideoView> viewRef;
    /**
     * Latest list request; replies whose requestId differs from it are ignored.
     */
    private EMRequest listRequest;

    /**
     * Page numbers taken from the last reply's pager: refreshPage from refreshes, loadMorePage
     * from loads more (reset to 0 on refresh), lastPage from either.
     */
    private int refreshPage;
    private int loadMorePage;
    private int lastPage;
    private int pendingPage;
    private List<VideoItemModel> videoItems;
    private boolean noMoreData;
    private String pvId;
    /**
     * Type of the most recent list request, 1 for load more or 2 for refresh; read again when its
     * reply arrives and when reporting.
     */
    private int requestType;
    /**
     * Incremented before each list request and passed as its first argument.
     */
    private int requestSeq;
    /**
     * Count of handled list replies, passed to feed ad insertion.
     */
    private int feedCount;

    /**
     * Index whose social request errors are shown in onSocialEvent.
     */
    private int selectedIndex = 0;
    private EMRequest actionRequest;
    private ReportInfo reportInfo;

    private List<Integer> pendingIndexes = new ArrayList<>();

    private VideoPlayerManager playerManager;
    private QkmPlayOption playOption;
    /**
     * Buffers reused by initPlayer and cleared at the start of each call.
     */
    private List<String> playUrls = new ArrayList<>();
    private List<QkmPlayOption> playOptions = new ArrayList<>();

    private boolean enabled = true;

    /**
     * Keeps only a soft reference to the view and takes the shared VideoPlayerManager instance.
     */
    public SocialSmallVideoPresenter(ISocialSmallVideoView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
        this.playerManager = VideoPlayerManager.getInstance();
    }

    @Override
    public void refresh() {
        videoItems = new ArrayList<>();
        ensureReportInfo();
    }

    @Override
    public void loadMore() {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int page) {
                // 1 = load more
                requestVideoList(1);
            }
        });
    }

    @Override
    public void clearCache() {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int cacheClearPage) {
                viewRef.get().hideLoading();
                // 2 = refresh
                requestVideoList(2);
            }
        });
    }

    @Override
    public void setCurrentPosition(int position) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            selectedIndex = position;
            actionRequest = QkdApi.social().requestByFiveTexts("5", pvId, "", videoItems.get(position).getId(), null);

            reportInfo.setPvId(pvId).setChannel("200").setVideoId(videoItems.get(position).getId()).setType("1").setFrom("4");
            ReportUtil.reportVideoSelect(reportInfo);
            viewRef.get().showPosition(selectedIndex);
        }
    }

    @Override
    public VideoItemModel getVideoItem(int index) {
        return ListUtils.isValidIndex(index, videoItems) ? videoItems.get(index) : null;
    }

    @Override
    public VideoListModel getVideoList(int currentPosition) {
        VideoListModel videoListModel = null;
        try {
            List<VideoItemModel> items = new ArrayList<>();
            items.addAll(videoItems.subList(currentPosition, videoItems.size()));

            videoListModel = new VideoListModel();
            Pager pager = new Pager();
            pager.setPvId(pvId);
            videoListModel.setPager(pager);
            videoListModel.setItems(items);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoListModel;
    }

    @Override
    public Pager getPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    /**
     * A refresh resets loadMorePage to 0 before sending. The count argument is the stored
     * small-video count plus one, so 3 becomes 4, and that count grows by one with each handled
     * reply.
     */
    private void requestVideoList(int requestType) {
        this.requestType = requestType;
        if (requestType == 2) {
            loadMorePage = 0;
        }
        int nextPage = loadMorePage;
        if (requestType == 2) {
            nextPage = refreshPage;
        } else {
            if (!noMoreData) {
                nextPage = loadMorePage;
            }
        }
        String attachInfo = "";
        listRequest = QkdApi.video().fetchRecommend(++requestSeq, CacheVideoListUtil.getSmallVideoCount() + 1, requestType, attachInfo);
    }

    @Override
    public void selectItem(int index) {
        if (index < 0) {
            return;
        }
        loadMorePage = index;
    }

    @Override
    public boolean updateVideoItem(int position, VideoItemModel item) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            if (item != null) {
                if (videoItems.get(position) == null || !TextUtils.equals(item.getId(), videoItems.get(position).getId())) {
                    videoItems.set(position, item);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getPosition() {
        return noMoreData ? 0 : loadMorePage;
    }

    @Override
    public List<VideoItemModel> getVideoItems() {
        return videoItems;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        ISocialSmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Replies to older requests carry a different requestId and are dropped, so only the
        // latest request updates the list.
        if (listRequest == null || listRequest.requestId != event.requestId) {
            return;
        }
        // Only event type 29 is handled. The base class is told 1 for a refresh and 2 for a load
        // more, the reverse of requestType's numbering.
        if (event.type == 29) {
            VideoListResponse response = (VideoListResponse) event.data;
            if (!event.success || response == null) {
                onLoadFailed(requestType == 2 ? 1 : 2);
                view.setRefreshing(requestType == 2);
            } else {
                onLoadSuccess(requestType == 2 ? 1 : 2);
                handleVideoListResponse(event.isCache(), response);
            }
        }
    }

    private void handleVideoListResponse(boolean isFromCache, VideoListResponse response) {
        VideoListModel model = response.getData();
        ISocialSmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<VideoItemModel> items = model.getItems();
        // Items of type 4 are removed through the iterator, which avoids a
        // ConcurrentModificationException; every other item is reported as a click.
        if (items != null) {
            Iterator<VideoItemModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                VideoItemModel item = iterator.next();
                if (item.getItemType() == 4) {
                    iterator.remove();
                } else {
                    reportVideoClick(item);
                }
            }
        }
        Pager pager = model.getPager();
        if (pager != null) {
            pvId = pager.getPvId();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (videoItems == null) {
            videoItems = new ArrayList<>();
        }
        // Ads are inserted into the new batch before it is merged; the call gets whether this is
        // the first page, the reply count and the list size before merging.
        ++feedCount;
        AdManager2.getInstance().insertFeedAds(AdConstants.AdPlot.SMALL_VIDEO_FEED, loadMorePage == 0, feedCount, videoItems.size(), items);

        CacheVideoListUtil.incrementSmallVideoCount();

        // For example, a load more with 10 items, 2 of them type 4, adds 8 (plus any ads) after
        // the existing 20, while a refresh would leave only those 8.
        if (requestType == 1) {
            if (pager != null) {
                loadMorePage = pager.getCurrentPage();
                lastPage = pager.getCurrentPage();
            }
            videoItems.addAll(items);
        } else {
            if (pager != null) {
                refreshPage = pager.getCurrentPage();
                lastPage = pager.getCurrentPage();
            }
            videoItems.clear();
            noMoreData = false;
            videoItems.addAll(items);
        }

        // The view gets the whole list; the last flag says whether this batch still had any items
        // after filtering and ad insertion.
        view.showVideoList(isFromCache, requestType, videoItems, "", items.size() != 0);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ISocialSmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Only replies to the last setCurrentPosition request count, and only a failed type 24
        // reply shows an error at selectedIndex.
        if (actionRequest == null || actionRequest.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        if (event.type == 24) {
            if (response == null || !response.success()) {
                view.showError(selectedIndex, event.msg);
            }
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void removeItem(int index) {
        reportItemAt(index, false);
    }

    @Override
    public void setPosition(int index) {
        reportItemAt(index, true);
    }

    /**
     * Invalid indexes do nothing, and only items of type 3 are reported.
     */
    private void reportItemAt(int position, boolean onShow) {
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return;
        }
        VideoItemModel videoItem = videoItems.get(position);
        if (videoItem.getItemType() == 3) {
            reportVideoShow(videoItem, onShow);
        }
    }

    private void reportVideoShow(VideoItemModel videoItem, boolean isOnShow) {
        if (videoItem == null) {
            return;
        }
        String videoId = videoItem.getId();
        int categoryId = videoItem.getCategory();
        // Each video is reported once per kind (show or exposure) under the smallVideoList key,
        // and it is marked before the report is sent.
        if (CacheVideoListUtil.isExposed(isOnShow, "smallVideoList", videoId)) {
            return;
        }
        CacheVideoListUtil.markExposed(isOnShow, "smallVideoList", videoId);
        // page and direct follow the last request type: refreshPage and 2 after a refresh,
        // loadMorePage and 1 after a load more; pageSize carries lastPage.
        int page = requestType == 2 ? refreshPage : loadMorePage;
        String direct = requestType == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId).setFrom("25").setPage(String.valueOf(page)).setPageSize(String.valueOf(lastPage))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount())).setDirect(direct).setCategoryId(String.valueOf(categoryId)).setIsContinuePlay("0");
        if (videoItem.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItem.getDataPosition()));
        }
        // A show also raises the lock screen amount and sets action 1; an exposure sends the
        // report without them.
        if (isOnShow) {
            LockScreenAmountUtil.addAmount();
            reportInfo.setAction("1");
            ReportUtil.reportVideoShow(reportInfo);
        } else {
            ReportUtil.reportVideoExposure(reportInfo);
        }
    }

    private void reportVideoClick(VideoItemModel videoItem) {
        // Runs for each kept item of a reply and creates reportInfo even when the item is not type
        // 3; for type 3 it fills the same fields as reportVideoShow and sends a click.
        ensureReportInfo();
        if (videoItem.getItemType() != 3) {
            return;
        }
        String videoId = videoItem.getId();
        int categoryId = videoItem.getCategory();
        int page = requestType == 2 ? refreshPage : loadMorePage;
        String direct = requestType == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId).setFrom("25").setPage(String.valueOf(page)).setPageSize(String.valueOf(lastPage))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount())).setDirect(direct).setCategoryId(String.valueOf(categoryId)).setIsContinuePlay("0");
        if (videoItem.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItem.getDataPosition()));
        }
        ReportUtil.reportVideoClick(reportInfo);
    }

    @Override
    public void initPlayer(Context context, int total, int start, int end) {
        if (context == null) {
            return;
        }
        if (total <= end) {
            return;
        }
        if (playerManager == null) {
            return;
        }
        playUrls.clear();
        playOptions.clear();
        for (int i = 0; i < end - start + 1; i++) {
            VideoPlayerInfo videoInfo = buildPlayerInfo(start + i);
            if (videoInfo == null) {
                continue;
            }
            playUrls.add(videoInfo.url);
            QkmPlayOption qkmPlayOption = new QkmPlayOption();
            qkmPlayOption.p2pType = videoInfo.p2pType;
            playOptions.add(qkmPlayOption);
        }

        playerManager.preload(playUrls, playOptions);
    }

    /**
     * Null when the index is invalid or PlayerUtils finds no usable video info.
     */
    private VideoPlayerInfo buildPlayerInfo(int index) {
        if (!ListUtils.isValidIndex(index, videoItems)) {
            return null;
        }
        VideoItemModel videoItemModel = videoItems.get(index);
        if (PlayerUtils.selectVideoInfo(videoItemModel.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(videoItemModel, index);
    }

    /**
     * Created once with the fixed channel and the pvId known at that moment; setCurrentPosition
     * sets pvId again on each selection.
     */
    private void ensureReportInfo() {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.setChannel("200").setPvId(pvId);
        }
    }

}
