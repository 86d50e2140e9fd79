/*
 * Drives a vertically paged short-video detail screen by keeping the loaded video list, the video
 * on screen, and a soft reference to the view. loadVideoDetail fills the list in one of three
 * ways: from an offline-cached item, from a single id placeholder that a detail request later
 * fills in, or from a source-specific cache. Page turns go through selectVideo and
 * loadMoreIfNeeded. Network answers come back through the EventBus subscriber methods, and each
 * one is accepted only when its requestId matches the EMRequest field stored when that request was
 * sent. Like and collect counts on the current video change before the server answers, and some
 * failed answers undo the thumbs count. Every report method writes into one shared ReportInfo, and
 * that object is created in loadVideoDetail, so loadVideoDetail has to run before any report
 * method.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.sdk.video.service.VideoService;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.manager.AudioRecordManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.VideoReportFromUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.commom.SocialVideoUtil;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.selvirel.video.social.presenter.ISocialSmallVideoDetailPresenter;
import com.selvirel.video.social.view.ISocialSmallVideoDetailView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * The ON_DESTROY lifecycle event reaches onDestroy, which passes straight to the base presenter.
 */
public class SocialSmallVideoDetailPresenter extends BasePagePresenter<ISocialSmallVideoDetailView> implements LifecycleObserver, ISocialSmallVideoDetailPresenter {
    public static final String TAG = "SocialSmallVideoDetailPresenter";

    /**
     * Sets how far ahead paging starts. With 10 loaded items, position 6 gives 10 < 10, which is
     * false, so nothing is requested; position 7 gives 10 < 11, which starts a load.
     */
    private static final int PRELOAD_COUNT = 4;

    /**
     * Response handlers append to this list, and offline and single modes replace its contents.
     * getVideoList hands out this same instance, so changes a caller makes are seen here.
     */
    private List<VideoItemModel> videoList = new ArrayList<>();
    /**
     * Like, collect, comment, dislike and most reports act on this video. It is set in
     * loadVideoDetail and selectVideo, and a matching detail response replaces it.
     */
    private VideoItemModel currentVideo;
    /**
     * A soft reference, so the view can be reclaimed. Each callback reads it and returns early
     * when it has been cleared.
     */
    private SoftReference<ISocialSmallVideoDetailView> viewRef;

    /**
     * Each handle is overwritten by the next request of its kind, so answers to an earlier request
     * no longer match requestId and are dropped.
     */
    private EMRequest videoDetailRequest;
    private EMRequest speechTokenRequest;
    private EMRequest videoListRequest;

    /**
     * Like, unlike, collect, uncollect, the comment sends, follow and unfollow all share this
     * field. If a second action is sent before the first one's answer arrives, the first answer is
     * ignored, including any rollback it would have caused.
     */
    private EMRequest pendingRequest;   // 记录的是最新请求的 request
    /**
     * fetchInnerRecommend asks for pageUp + 1. appendVideoPage moves pageUp to the pager's current
     * page, but only when the page holds at least one item.
     */
    private int pageUp;                 // 加载更多数据页码

    private boolean hasMore = true;
    private boolean isLoadingMore;

    /**
     * currentPage and pageSize are copied into the exposure reports. The pager in loadVideoDetail
     * or appendVideoPage overwrites them.
     */
    private int currentPage = 1;        // 视频流中视频所在的页码
    private int pageSize = 8;           // 视频流页码的数量

    private boolean singleVideoMode;
    private boolean offlineMode;
    /**
     * Counts pages for listType 31. loadMoreIfNeeded passes the current value and then increments
     * it, and getPageIndex returns it for that list type.
     */
    private int cacheIndex;

    private ReportInfo reportInfo;
    private String pvId;         // view id
    private int listType;        // 来源列表
    private String fromEx;

    /**
     * fromType and fromPage both hold the newsFrom value. fromType picks the detail-request
     * category and the stay-duration source, while fromPage feeds the exposure and player reports.
     */
    private int fromType;
    private int fromPage;
    private int defaultCategory = 1;
    private int selectedIndex;
    /**
     * The id of the clicked item. It is the first choice of seed id for inner-recommend paging.
     */
    private String clickedVideoId;
    private List<Integer> historyPositions = new ArrayList<>();
    /**
     * Timestamp from SystemClock.elapsedRealtime, set by markStartTime.
     */
    private long startTime;

    private EMRequest socialListRequest;
    private String socialTag = "";
    private String nextCursor;

    /**
     * START sets this to true and SCROLL sets it to false. While it is true and the start source
     * is "30", reportVideoExposure skips its report.
     */
    private boolean autoPlay = true;
    private int sourceFlag;
    /**
     * The position last passed to selectVideo. appendVideoPage rebinds ads around it once the list
     * has grown.
     */
    private int currentIndex;

    private void resetState() {

    }

    /**
     * Hands the view to the base presenter and keeps its own soft reference for the event
     * callbacks.
     */
    public SocialSmallVideoDetailPresenter(ISocialSmallVideoDetailView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    /**
     * Resets the per-screen parameters and then picks how the list is built. An item with an
     * offline cache path is used alone. isSingle builds an id placeholder. Anything else is built
     * from the newsFrom source.
     */
    @Override
    public void loadVideoDetail(VideoItemModel itemModel, Pager pager, boolean isSingle, String videoId, int page,
                                  int newsFrom, String from, String channel, String tag, String cursor) {
        //  init smallVideosDetail params
        socialTag = tag;
        // listType decides between plaza paging (31) and inner-recommend paging, and it also
        // decides what getPageIndex returns.
        listType = newsFrom;
        nextCursor = cursor;
        if (itemModel != null) {
            clickedVideoId = itemModel.getId();
        }
        // Runs before the view check, so reportInfo is non-null even when loadVideoDetail returns early.
        // Many methods use it without a null check.
        initReportInfo(from, newsFrom, channel);
        fromType = newsFrom;

        ISocialSmallVideoDetailView view = null;
        if ((view = viewRef.get()) == null) {
            return;
        }
        // Both counters start from the caller's page. pageUp drives recommend paging and
        // cacheIndex drives plaza paging.
        cacheIndex = pageUp = page;
        singleVideoMode = isSingle;
        // 若缓存存在则直接读取缓存，否则重新拉取
        if (itemModel != null && !TextUtils.isEmpty(itemModel.getOfflineCachePath())) {
            // Nothing in this class sets offlineMode back to false. Once an offline item arrives,
            // paging, detail requests and load-more stay off for the life of this presenter.
            offlineMode = true;
        }
        // In offline mode the list holds just the cached item and no request is sent.
        if (offlineMode) {
            videoList.clear();
            videoList.add(itemModel);
            currentVideo = itemModel;
            view.updateVideo(currentVideo, false);
            // 当前播放的是离线缓存视频
            view.setLiked(offlineMode);
        } else {
            if (isSingle) {
                // The placeholder carries only the id. A detail response in onVideoEvent with the
                // same id replaces it, and in single mode also replaces the list.
                VideoItemModel model = new VideoItemModel();
                model.setId(videoId);
                videoList.clear();
                videoList.add(model);
                currentVideo = videoList.get(0);
                // offlineMode is false in this branch, so the view gets false.
                view.setLiked(offlineMode);
                // Only newsFrom 8 and 17 request the detail immediately. requestVideoDetail() sends that
                // request.
                if (newsFrom == 8 || newsFrom == 17) {
                    requestVideoDetail();
                }
            } else {
                // Cases 19 and 20 add to whatever the list already holds, case 31 replaces the
                // contents, and every other source adds just the clicked item.
                switch (newsFrom) {
                    case 19: {
                        // Takes only item type 3 from the feed cache and skips null entries.
                        // hasMore comes from the cache utility rather than from a pager.
                        int dataSize = CacheVideoListUtil.getFeedVideos().size();
                        for (int i = 0; i < dataSize; i++) {
                            VideoItemModel model = CacheVideoListUtil.getFeedVideos().get(i);
                            if (model == null) {
                                continue;
                            }
                            if (model.getItemType() == 3) {
                                videoList.add(model);
                            }
                        }
                        hasMore = CacheVideoListUtil.isEnabled();
                        break;
                    }
                    case 20: {
                        int dataSize = CacheVideoListUtil.getOfflineVideos().size();
                        for (int i = 0; i < dataSize; i++) {
                            VideoItemModel model = CacheVideoListUtil.getOfflineVideos().get(i);
                            if (model == null) {
                                continue;
                            }
                            // Takes only item type 8 from the offline video cache.
                            if (model.getItemType() == 8) {
                                videoList.add(model);
                            }
                        }
                        hasMore = CacheVideoListUtil.isEnabled();
                        break;
                    }
                    case 31:
                        videoList.clear();
                        videoList.addAll(CacheVideoListUtil.getPlazaVideos());
                        break;
                    default:
                        if (itemModel != null) {
                            videoList.add(itemModel);
                        } else {
                            SLog.d(TAG, "init small video detail clickModel is null");
                        }
                        break;
                }
                // selectedIndex becomes the first index whose id equals the clicked item's id.
                // When nothing matches it keeps its old value, 0 at first. For a cached list [A,
                // B, C] with B clicked, it becomes 1.
                if (videoList != null) {
                    for (int i = 0; i < videoList.size(); i++) {
                        VideoItemModel model = videoList.get(i);
                        if (itemModel != null && model != null && TextUtils.equals(model.getId(), itemModel.getId())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                // When a pager is given, the report fields take its pvId, page and page size.
                if (pager != null) {
                    pvId = pager.getPvId();
                    currentPage = pager.getCurrentPage();
                    pageSize = pager.getPageSize();
                }
            }
        }
    }

    /**
     * Builds a new ReportInfo on every call, with channel "200". The report methods then overwrite
     * its fields one call at a time.
     */
    private void initReportInfo(String from, int newsFrom, String channel) {
        fromPage = newsFrom;
        reportInfo = new ReportInfo();
        reportInfo.setType(from).setPage(channel).setRecFrom(null).setChannel("200");
    }


    @Override
    public boolean isSingleVideoMode() {
        return singleVideoMode;
    }

    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String getPreviousPlayableId() {
        VideoItemModel model = findPreviousPlayable();
        if (model != null) {
            return model.getId();
        }
        return null;
    }

    /**
     * Returns the current video when it is item type 3 and not disliked. Otherwise it walks
     * backwards from the current video's index to the nearest type-3 item that is not disliked.
     */
    private VideoItemModel findPreviousPlayable() {
        if (currentVideo == null || videoList == null) {
            return null;
        }
        if (currentVideo.getItemType() == 3 && !currentVideo.isDisLike()) {
            return currentVideo;
        }
        int index = -1;
        // Finds the current video by equals. indexOf also uses equals, so it yields the first
        // equal entry.
        for (VideoItemModel model : videoList) {
            if (model != null && model.equals(currentVideo)) {
                index = videoList.indexOf(model);
                break;
            }
        }
        // An index of 0 or -1 (not found) leaves nothing to scan. Example: for [A(3), B(4), C(3,
        // disliked)] with C current, index 2 skips B and returns A.
        if (index > 0 && index < videoList.size()) {
            for (int i = index - 1; i >= 0; i--) {
                if (videoList.get(i) != null && videoList.get(i).getItemType() == 3 &&
                        !videoList.get(i).isDisLike()) {
                    return videoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Plaza lists report their own page counter, and every other list reports the recommend page.
     */
    @Override
    public int getPageIndex() {
        return listType == 31 ? cacheIndex : pageUp;
    }

    /**
     * currentVideo is assigned before the null checks. A null entry therefore clears the current
     * video, and the current-video actions do nothing until a later selection. An entry with an
     * empty id is stored but neither shown nor reported.
     */
    @Override
    public void selectVideo(Context context, int pageCount, int position, ViewGroup container) {
        if (videoList == null || position < 0 || position >= videoList.size()) {
            return;
        }
        VideoItemModel newModel = videoList.get(position);
        currentVideo = newModel;
        if (newModel == null) {
            return;
        }
        if (TextUtils.isEmpty(newModel.getId())) {
            return;
        }
        if (viewRef != null) {
            ISocialSmallVideoDetailView view = viewRef.get();
            if (view != null) {
                view.updateVideo(currentVideo, false);
            }
        }
        // currentIndex is recorded before the ads are bound, so appendVideoPage can later rebind
        // around this position.
        currentIndex = position;
        bindAndPreloadAds(position);
        reportVideoRead(newModel.getId());
    }

    /**
     * Sends the read report for the id, with play extras built from currentVideo.
     */
    private void reportVideoRead(String videoId) {
        QkdApi.getVideoApi().reportVideoRead(videoId, PlayerUtils.buildPlayReportExtra(currentVideo, "1", "2", null, "0", null));
    }

    @Override
    public void reportExposures() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getId()) ||
                currentVideo.getVideoInfo() == null) {
            return;
        }
        reportVideoExposure(false, currentVideo);
        reportVideoExposure(true, currentVideo);
    }

    @Override
    public void requestVideoDetail() {
        if (offlineMode) {
            return;
        }
        int category = VideoReportFromUtil.getRequestFrom(fromType, null);
        videoDetailRequest = QkdApi.getVideoApi().getVideoDetail(getCurrentVideoId(), category);
    }

    @Override
    public void requestSpeechToken() {
        if (!AudioRecordManager.hasSpeechToken()) {
            speechTokenRequest = QkdApi.getSocialApi().requestSecondary();
        }
    }

    @Override
    public void bindAndPreloadAds(int position) {
        if (ListUtils.isValidIndex(position, videoList)) {
            bindLoadedAd(position);
        }
        if (ListUtils.isValidIndex(position - 1, videoList)) {
            preloadAd(position - 1, false);
        }
        if (ListUtils.isValidIndex(position + 1, videoList)) {
            preloadAd(position + 1, true);
        }

    }

    // 为相邻位置预加载内容广告；若该位置是广告占位，则取再往外一位的数据
    private void preloadAd(int from, boolean next) {
        // If the neighbour is type 4, the item one step further out in the same direction is used
        // instead. If that index is out of range, the type-4 item itself is kept. For example,
        // from = 5 with next set uses index 6, while setAdListPosition still records 5.
        VideoItemModel model = videoList.get(from);
        if (model.getItemType() == 4) {
            int index = from;
            if (next) {
                index++;
            } else {
                index--;
            }
            if (ListUtils.isValidIndex(index, videoList)) {
                model = videoList.get(index);
            }
        }
        // Loads only when the item has content-ad info and no ad data yet, so an item whose ad has
        // loaded is not loaded again.
        if (model.getAdData() == null && model.getContentAd() != null) {
            model.setAdListPosition(from);
            AdManager2.getInstance().loadContentAd(model);
        }
    }

    /**
     * Shows the item's ad on the view only when both the ad data and the content-ad info are
     * present.
     */
    private void bindLoadedAd(int from) {
        VideoItemModel model = videoList.get(from);
        if (model.getAdData() != null && model.getContentAd() != null) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showVideoDetail(model);
            }
        }
    }

    @Override
    public void loadMoreIfNeeded(int position) {
        // isSingleVideoMode() returns singleVideoMode here, so single-video screens never page.
        // isLoadingMore blocks overlapping requests until a list response clears it.
        if (offlineMode || isSingleVideoMode() || isLoadingMore) {
            return;
        }
        // Starts a page only when fewer than PRELOAD_COUNT items lie past position.
        if (videoList != null && videoList.size() < position + PRELOAD_COUNT) {
            String videoId = null;
            // Non-plaza lists seed the recommend request with the first available id:
            // clickedVideoId, then the current video's id, then the id of the item at position.
            if (listType != 31) {
                videoId = clickedVideoId;
                if (TextUtils.isEmpty(videoId)) {
                    if (currentVideo != null) {
                        videoId = currentVideo.getId();
                    } else if (ListUtils.isValidIndex(position, videoList)) {
                        VideoItemModel model = videoList.get(position);
                        videoId = model != null ? model.getId() : null;
                    }
                }
                // Without a seed id no request is sent and isLoadingMore stays false, so the next
                // call tries again.
                if (!TextUtils.isEmpty(videoId)) {
                    isLoadingMore = true;
                    videoListRequest = QkdApi.getVideoApi().fetchInnerRecommend(videoId, pageUp + 1);
                }
            } else {
                // Plaza paging sends the last item's socialId as cursor, or "0" for an empty list,
                // asks for 8 items, and sends null in place of an empty tag. With cacheIndex at 2
                // it requests page 2 and leaves cacheIndex at 3.
                isLoadingMore = true;
                String cursor = "0";
                if (!ListUtils.isEmpty(videoList)) {
                    cursor = videoList.get(videoList.size() - 1).getSocialId();
                }
                socialListRequest = QkdApi.getSocialApi().requestSecondaryByIdTexts(cacheIndex++, 8, cursor, !TextUtils.isEmpty(socialTag) ? socialTag : null);
            }
            SLog.d(TAG, "=== preRequestDate listSize:" + videoList.size() + " mPositionIndex:" + position +
                    " isLoadingMore:" + isLoadingMore + " mPageUp:" + pageUp + " videoId:" + videoId);
        }
    }

    /**
     * A position outside the list falls back to the last item. Position 12 on a 10-item list reads
     * index 9.
     */
    private String getVideoIdAt(int position) {
        if (videoList == null) {
            return null;
        }
        if (!ListUtils.isValidIndex(position, videoList)) {
            position = videoList.size() - 1;
        }
        if (videoList.get(position) != null && !TextUtils.isEmpty(videoList.get(position).getId())) {
            return videoList.get(position).getId();
        }
        return null;
    }

    @Override
    public void markStartTime() {
        // reportStayDuration measures from this timestamp. If this has not run, startTime is 0 and the
        // duration covers the time since boot.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * The duration is measured before the null check. The shared reportInfo keeps these fields
     * until another report overwrites them.
     */
    @Override
    public void reportStayDuration() {
        long duration = SystemClock.elapsedRealtime() - startTime;
        if (currentVideo == null) {
            return;
        }
        String from = VideoReportFromUtil.getPlayFrom(fromType);
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setFromEx("2")
                .setFrom(from).setDuration(String.valueOf(duration));
        ReportUtil.reportStayDuration(reportInfo);
    }


    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void likeCurrent() {
        if (currentVideo != null) {
            likeVideo(currentVideo.getId());
        }
    }

    @Override
    public void unlikeCurrent() {
        if (currentVideo != null) {
            unlikeVideo(currentVideo.getId());
        }
    }

    @Override
    public void collectCurrent() {
        if (currentVideo != null) {
            collectVideo(currentVideo.getId());
        }
    }

    @Override
    public void uncollectCurrent() {
        if (currentVideo != null) {
            uncollectVideo(currentVideo.getId());
        }
    }

    /**
     * Broadcasts the thumbs change, sends the request, and raises the current video's count before
     * any answer. Social event 22 lowers the count again on failure. The count changes on
     * currentVideo even when videoId names another video.
     */
    @Override
    public void likeVideo(String videoId) {
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, true));
        pendingRequest = QkdApi.getSocialApi().requestBySocialType(SocialType.VIDEO, videoId);
        updateThumbsNum(true);
    }

    /**
     * Mirrors likeVideo. The count drops now, and social event 23 puts it back if the cancel
     * fails.
     */
    @Override
    public void unlikeVideo(String videoId) {
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, false));
        pendingRequest = QkdApi.getSocialApi().requestSecondaryBySocialType(SocialType.VIDEO, videoId);
        updateThumbsNum(false);
    }

    /**
     * The argument is written as the video id in the action report.
     */
    @Override
    public void reportVideoAction(String from) {
        reportInfo.setVideoId(from).setType("2").setFrom("3").setAction("1");
        ReportUtil.reportVideoAction(reportInfo);
    }

    /**
     * Collecting changes the likesNum and hasLike fields of currentVideo through updateLikesNum,
     * before the server answers.
     */
    @Override
    public void collectVideo(String videoId) {
        pendingRequest = QkdApi.getSocialApi().requestByThreeTexts(pvId, videoId, null);
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, true));
        updateLikesNum(true);
    }

    @Override
    public void uncollectVideo(String videoId) {
        pendingRequest = QkdApi.getSocialApi().requestByTexts(videoId, null);
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, false));
        updateLikesNum(false);
    }

    /**
     * False for a missing, empty or "0" count. Any other string, including a non-numeric one,
     * counts as having comments.
     */
    @Override
    public boolean hasComments() {
        if (currentVideo == null) {
            return false;
        }
        String commentNum = currentVideo.getCommentNum();
        return !TextUtils.isEmpty(commentNum) && !commentNum.equals("0");
    }

    /**
     * The answer is handled in onSocialEvent under case 5 or 31, provided this is still the latest
     * pendingRequest.
     */
    @Override
    public void sendComment(String content, int inputType, int inputContent, String voiceUrl) {
        pendingRequest = QkdApi.getSocialApi().requestSocialMessageDetail(SocialType.VIDEO, getCurrentVideoId(), content, null, null, null, null, inputType, inputContent, voiceUrl);
    }

    @Override
    public void sendVoiceComment(int seconds, String localPath) {
        // The seconds travel as the upload's extra and come back with its answer (type 32).
        pendingRequest = QkdApi.getSocialApi().requestByIntAndText(seconds, localPath);
    }

    /**
     * Sends the current video id with the text and input value. The answer is matched through
     * pendingRequest.
     */
    @Override
    public void sendFreeComment(String content, int inputContent) {
        pendingRequest = QkdApi.getSocialApi().requestByTextsAndInt(getCurrentVideoId(), content, inputContent);
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public int getFromType() {
        return fromType;
    }

    /**
     * Builds a new VideoPlayerInfo from the current video on each call, or null when there is
     * none.
     */
    @Override
    public VideoPlayerInfo getPlayerInfo() {
        if (currentVideo == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(currentVideo);
    }

    /**
     * Has an effect only when videoId is the current video. The flag makes findPreviousPlayable
     * skip it.
     */
    @Override
    public void markDisliked(String videoId) {
        if (currentVideo == null || !TextUtils.equals(currentVideo.getId(), videoId)) {
            return;
        }
        currentVideo.setIsDisLike(true);
    }

    /**
     * ThreadMode.POSTING runs this on the thread that posted the event. Cases 2 and 3 answer
     * pendingRequest, and cases 5 and 6 answer the recommend list request.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        ISocialSmallVideoDetailView view = null;
        if ((view = viewRef.get()) == null) {
            return;
        }
        switch (event.type) {
            case 2: {
                // Answers for older pending actions are ignored. A success in case 2 shows loading
                // and a success in case 3 hides it.
                if (pendingRequest == null || pendingRequest.requestId != event.requestId) {
                    break;
                }
                Response response = (Response) event.data;
                if (response != null && response.success()) {
                    view.showLoading();
                } else {
                    view.showWarning(event.code, event.msg);
                }
                break;
            }
            case 3: {
                if (pendingRequest == null || pendingRequest.requestId != event.requestId) {
                    break;
                }
                Response response = (Response) event.data;
                if (response != null && response.success()) {
                    view.hideLoading();
                } else {
                    view.showInfo(event.code, event.msg);
                }
                break;
            }
            case 5:
            case 6: {
                // Returning here has the same effect as break, because nothing follows the switch.
                if (videoListRequest == null) {
                    return;
                }
                if (videoListRequest.requestId != event.requestId) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                response = (VideoListResponse) event.data;
                if (event.success && response != null) {
                    appendVideoPage(response.getData());
                } else {
                    viewRef.get().showProgress();
                }
                // Cleared on both success and failure; otherwise loadMoreIfNeeded would never fire
                // again.
                isLoadingMore = false;
                break;
            }
        }
    }

    @Override
    public void followAuthor(String authorId) {
        pendingRequest = QkdApi.getAuthorApi().follow(authorId, true);
    }

    @Override
    public void unfollowAuthor(String authorId) {
        pendingRequest = QkdApi.getAuthorApi().follow(authorId, false);
    }

    /**
     * Delivered on the main thread. It handles the detail answer (3), the recommend page (30) and
     * the delete answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        ISocialSmallVideoDetailView view = viewRef.get();
        switch (event.type) {
            case 3: {
                if (view == null) {
                    return;
                }
                // Also rejects answers when no detail request was ever sent.
                if (videoDetailRequest == null || videoDetailRequest.requestId != event.requestId) {
                    return;
                }
                if (!event.success || event.data == null) {
                    viewRef.get().showError(event.code, event.msg);
                    return;
                }

                if (!(event.data instanceof VideoItemResponse)) {
                    return;
                }
                VideoItemResponse response = (VideoItemResponse) event.data;

                VideoItemModel model = response.getData();
                // The answer is dropped when its id no longer equals the current video, for
                // example after the user has scrolled on.
                if (model == null || currentVideo == null || !TextUtils.equals(currentVideo.getId(), model.getId())) {
                    return;
                }
                // 更新当前视频状态
                currentVideo = model;
                // In single mode the fetched model replaces the placeholder as the whole list.
                // Otherwise only the follow state and the preset comment are copied into the list
                // entry.
                if (singleVideoMode) {
                    videoList.clear();
                    videoList.add(currentVideo);
                    // the page waiting for the placeholder's data binds the loaded video now
                    viewRef.get().showVideos(videoList);
                } else {
                    syncVideoState(model);
                }
                viewRef.get().updateVideo(model, true);
                viewRef.get().showRefresh();
                // The video is recorded in history only after a matching, successful detail
                // answer.
                VideoHistoryManager.getInstance().addHistory(model.getId());
                break;
            }
            // Handled the same way as author events 5 and 6. Both success and failure clear
            // isLoadingMore.
            case 30: {
                if (view == null) {
                    return;
                }
                if (videoListRequest == null || videoListRequest.requestId != event.requestId) {
                    return;
                }
                Log.d(TAG, "=== preRequestDate vidoeList success");
                VideoListResponse response = (VideoListResponse) event.data;
                response = (VideoListResponse) event.data;
                if (event.success && response != null) {
                    appendVideoPage(response.getData());
                } else {
                    viewRef.get().showProgress();
                }
                isLoadingMore = false;
                break;
            }
            // The event does not say which video was deleted, so deleteVideoId stored by
            // deleteVideo is used. Failures are dropped without any view update.
            case VideoService.DELETE_TYPE: {
                if (deleteRequest == null || deleteRequest.requestId != event.requestId) {
                    return;
                }
                Response response = (Response) event.data;
                if (!event.success || response == null || !response.success()) {
                    return;
                }
                String videoId = deleteVideoId;
                if (currentVideo != null && TextUtils.equals(currentVideo.getId(), videoId)) {
                    currentVideo.setIsDisLike(true);
                }
                // Other subscribers learn of the removal through a DislikeEvent with the deleted
                // id.
                EventBus.getDefault().post(new DislikeEvent(videoId, 1));
                break;
            }
        }
    }

    /**
     * 广场页面加载更多逻辑
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialListEvent(SocialEvent event) {
        // Handles social event 217, the plaza page requested by loadMoreIfNeeded for listType 31.
        ISocialSmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (event.type == 217) {
            if (socialListRequest == null || socialListRequest.requestId != event.requestId) {
                return;
            }
            // The flag is cleared only for the awaited response, which then re-enables loading.
            isLoadingMore = false;
            // A failed or mistyped answer shows the progress state. The loading flag has already
            // been cleared, so the next scroll can retry.
            if (!event.success || event.data == null || !(event.data instanceof VideoListResponse)) {
                viewRef.get().showProgress();
                return;
            }
            VideoListResponse response = (VideoListResponse) event.data;
            VideoListModel videoListModel = response.getData();
            if (videoListModel == null) {
                viewRef.get().showProgress();
                return;
            }
            appendVideos(videoListModel.getItems());
        }
    }

    /**
     * 更新列表中对应视频的数据
     */
    private void syncVideoState(VideoItemModel newModel) {
        // Copies the follow state and the preset comment into the first list entry with the same
        // id, then stops.
        if (ListUtils.isEmpty(videoList)) {
            return;
        }
        for (int i = 0, size = videoList.size(); i < size; i++) {
            if (TextUtils.equals(videoList.get(i).getId(), newModel.getId())) {
                videoList.get(i).setHasFollow(newModel.getHasFollow());
                videoList.get(i).setPresupposeComment(newModel.getPresupposeComment());
                break;
            }
        }
    }

    /**
     * 过滤广场短视频相关推荐数据
     */
    private List<VideoItemModel> filterVideos(List<VideoItemModel> newItems) {
        // Drops items with content type "1". nextCursor takes the last id of the unfiltered input,
        // or "" when the input is empty. For [a(type "1"), b] it returns [b] and sets the cursor
        // to b.
        List<VideoItemModel> models = new ArrayList<>();
        if (!ListUtils.isEmpty(newItems)) {
            nextCursor = newItems.get(newItems.size() - 1).getId();
            for (VideoItemModel model : newItems) {
                if (TextUtils.equals(model.getContentType(), "1")) {
                    continue;
                }
                models.add(model);
            }
        } else {
            nextCursor = "";
        }
        return models;
    }

    /**
     * Numbers each item from 1 while skipping type-4 items, and reports an exposure for every
     * type-3 item. Types [3, 4, 3] get positions 1 and 2.
     */
    private void appendVideos(List<VideoItemModel> items) {
        ISocialSmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        int offsetPosition = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                VideoItemModel videoItemModel = items.get(i);
                if (videoItemModel.getItemType() == 4) {
                    offsetPosition++;
                    continue;
                }
                videoItemModel.setDataPosition(i + 1 - offsetPosition);
                reportItemExposure(videoItemModel);
            }
        }
        // Exposures are reported before the empty check. An empty page only hides progress, leaves
        // the list as it is, and does not change hasMore.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() == 0) {
            view.hideProgress();
            return;
        }
        // 广场数据存入缓存
        if (listType == 31) {
            CacheVideoListUtil.addPlazaVideos(items);
        }
        videoList.addAll(items);
        view.showVideos(videoList);
    }

    /**
     * The pager is applied before numbering, so the item exposures carry the new pvId, page and
     * page size.
     */
    private void appendVideoPage(VideoListModel data) {
        ISocialSmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<VideoItemModel> items = data.getItems();
        Pager pager = data.getPager();
        if (pager != null) {
            pvId = pager.getPvId();
            currentPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
        }
        int offsetPosition = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                VideoItemModel videoItemModel = items.get(i);
                if (videoItemModel.getItemType() == 4) {
                    offsetPosition++;
                    continue;
                }
                videoItemModel.setDataPosition(i + 1 - offsetPosition);
                reportItemExposure(videoItemModel);
            }
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        if (items.size() == 0) {
            view.hideProgress();
            return;
        }
        // pageUp moves only when the page has items, so an empty page causes the same page to be
        // requested again.
        if (pager != null) {
            pageUp = pager.getCurrentPage();
        }
        // Positions were numbered before the ad items were removed. The numbers therefore still
        // count from the unfiltered page.
        SocialVideoUtil.removeAdItems(items);
        // 将下一页数据添加至数据流中
        videoList.addAll(items);
        // The list has grown, so neighbours that were missing before can now be preloaded around
        // the current item.
        bindAndPreloadAds(currentIndex);
        if (pager != null) {
            hasMore = pager.getHasMore();
        }
        view.showVideos(videoList);
    }

    /**
     * The speech token is saved before the view and request checks, so a token answer is stored
     * even when the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (event.type == 28) {
            SpeechTokenResponse response = (SpeechTokenResponse) event.data;
            if (response != null && response.success()) {
                setSpeechToken(response.getData());
            }
        }
        ISocialSmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Every case below answers the latest pendingRequest. Earlier actions' answers are dropped
        // here.
        if (pendingRequest == null || pendingRequest.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        switch (event.type) {
            // A failure whose message equals this fixed server text counts as success. Any other
            // failure shows the message and undoes the thumbs increment made by likeVideo.
            case 22: {
                if (response == null || (!response.success() &&
                        !TextUtils.equals(response.getMessage(), "该视频已经点过赞了"))) {
                    view.showMessage(response != null ? response.getMessage() : null);
                    updateThumbsNum(false);
                    return;
                }
                view.showNotice((String) event.ext);
                break;
            }
            case 23: {
                if (response != null && response.success()) {
                    view.showTitle((String) event.ext);
                    break;
                }
                // A failed cancel restores the count that unlikeVideo already decremented.
                view.showCount(event.msg);
                updateThumbsNum(true);
                break;
            }
            case 25: {
                if (response != null && response.success()) {
                    view.showContent();
                    break;
                }
                view.showAvatar(event.msg);
                break;
            }
            case 26: {
                if (response != null && response.success()) {
                    view.showEmpty();
                    break;
                }
                view.showAuthorName(event.msg);
                break;
            }
            // If forbidden is non-zero, the view is shown the response and no count changes.
            // Otherwise the comment is cached, broadcast and shown, and the count goes up: "12"
            // becomes "13", and an empty count becomes "1".
            case 5:
            case 31: {
                SendCommentResponse sendCommentResponse = (SendCommentResponse) event.data;
                if (sendCommentResponse == null || !sendCommentResponse.success()) {
                    view.showPair("" + event.code, event.msg);
                    return;
                }
                CommentInfo info = sendCommentResponse.getData();
                if (info == null) {
                    return;
                }
                if (info.getForbidden() != 0) {
                    view.showCommentSent(sendCommentResponse);
                    return;
                }
                CommentItemModel model = new CommentItemModel().turnCommentMOdel(info);
                CommentCacheUtil.getInstance().addComment(CommentCacheUtil.CacheFrom.SMALL_VIDEO, model);
                if (currentVideo == null) {
                    return;
                }
                EventBus.getDefault().post(new SendCommentEvent().type(2).data(model));
                view.showVideo(currentVideo);
                String previous = currentVideo.getCommentNum();
                previous = TextUtils.isEmpty(previous) ? "0" : previous;
                int count = NumberUtil.parseInt(previous, 0);
                currentVideo.setCommentNum(String.valueOf(count + 1));
                break;
            }
            // A voice upload succeeded, so the voice comment is now sent with input type 1, the
            // seconds carried in ext, and the uploaded URL. This replaces pendingRequest, and the
            // comment's own answer is the one that will match next.
            case 32: {
                UploadVoiceResponse upload = (UploadVoiceResponse) event.data;
                if (upload == null || !upload.success() || upload.getData() == null) {
                    view.showPair("" + event.code, event.msg);
                    return;
                }
                sendComment(null, 1, (Integer) event.ext, upload.getData().getUrl());
                break;
            }
        }
    }

    /**
     * A null token leaves the stored AudioRecordManager token as it was.
     */
    private void setSpeechToken(SpeechTokenModel data) {
        if (data != null) {
            AudioRecordManager.speechToken = data;
        }
    }

    /**
     * Parses the stored count, with 0 when it is empty or not a number, and writes it back one
     * higher or one lower along with the thumbs flag. "5" becomes "6" with hasThumbs 1, or "4"
     * with hasThumbs 0.
     */
    private void updateThumbsNum(boolean increment) {
        if (currentVideo == null) {
            return;
        }
        String previous = currentVideo.getThumbsNum();
        previous = TextUtils.isEmpty(previous) ? "0" : previous;
        int count = NumberUtil.parseInt(previous, 0);
        if (increment) {
            currentVideo.setThumbsNum(String.valueOf(count + 1));
            currentVideo.setHasThumbs(1);
        } else {
            currentVideo.setThumbsNum(String.valueOf(count - 1));
            currentVideo.setHasThumbs(0);
        }
    }

    /**
     * The same arithmetic as updateThumbsNum, applied to likesNum and hasLike for collect and
     * uncollect.
     */
    private void updateLikesNum(boolean increment) {
        if (currentVideo == null) {
            return;
        }
        String previous = currentVideo.getLikesNum();
        previous = TextUtils.isEmpty(previous) ? "0" : previous;
        int count = NumberUtil.parseInt(previous, 0);
        if (increment) {
            currentVideo.setLikesNum(String.valueOf(count + 1));
            currentVideo.setHasLike(1);
        } else {
            currentVideo.setLikesNum(String.valueOf(count - 1));
            currentVideo.setHasLike(0);
        }
    }

    @Override
    public void reportResume() {
        // Sends from "5" with the current category, or an empty category when there is no current
        // video.
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom("5").setCategoryId(getCategoryText());
        ReportUtil.reportResume(reportInfo);
    }

    @Override
    public void reportEvent(String from, String type, String style, String action) {
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom(from)
                .setType(type).setStyle(style).setAction(action);
        ReportUtil.reportClick(reportInfo);
    }

    @Override
    public void dislikeCurrentNotInterested() {
        if (currentVideo != null) {
            // Marking the video disliked makes findPreviousPlayable skip it. Both dislike methods do
            // this and differ only in the reported type.
            currentVideo.setIsDisLike(true);
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                    .setType("1").setFrom("6");
            ReportUtil.reportDislike(reportInfo);
        }
    }

    @Override
    public void dislikeCurrentReported() {
        if (currentVideo != null) {
            currentVideo.setIsDisLike(true);
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                    .setType("2").setFrom("6");
            ReportUtil.reportDislike(reportInfo);
        }
    }

    @Override
    public void reportShare() {
        // Shares are reported with from "4", for the current video id or "".
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom("4");
        ReportUtil.reportShare(reportInfo);
    }

    @Override
    public void reportActionClick(String actionCode, String category) {
        // actionCode goes into from and category goes into action.
        reportInfo.setType("2").setVideoId(getCurrentVideoId()).setFrom(actionCode).setAction(category);
        ReportUtil.reportActionClick(reportInfo);
    }

    /**
     * 上报短视频曝光数据
     */
    private void reportVideoExposure(boolean playing, VideoItemModel videoItemModel) {
        // Each id is reported at most once for each playing flag, keyed under "ldd_small_video".
        // When the start source is "30" and autoPlay is set, the method returns before marking, so
        // a later call can still report it.
        if (videoItemModel == null) {
            return;
        }
        String videoId = videoItemModel.getId();
        int category = videoItemModel.getCategory();
        if (CacheVideoListUtil.isExposed(playing, "ldd_small_video", videoId)) {
            return;
        }

        String fromType = VideoReportFromUtil.getStartFrom(fromPage);
        if (TextUtils.equals(fromType, "30") && autoPlay) {
            SLog.d("smallVideoExposure", String.format("videoId = %s , title = %S",
                    videoId, videoItemModel.getTitle()));
            return;
        }

        // The id is marked as exposed before the report is sent.
        CacheVideoListUtil.markExposed(playing, "ldd_small_video", videoId);

        reportInfo.setVideoId(videoId).setPvId(pvId).setFrom("26").setFromEx(fromType)
                .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount()))
                .setDirect("1").setCategoryId(String.valueOf(category)).setIsContinuePlay("0");
        // The position is added only for items that have been numbered, meaning a data position of
        // 0 or more.
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (playing) {
            reportInfo.setAction("1");
            ReportUtil.reportPlayShow(reportInfo);
        } else {
            ReportUtil.reportShow(reportInfo);
        }
    }

    /**
     * 上报列表中短视频的曝光数据
     */
    private void reportItemExposure(VideoItemModel videoItemModel) {
        // Reports only type-3 items and does no de-duplication, so a page delivered twice is
        // reported twice.
        if (videoItemModel.getItemType() != 3) {
            return;
        }
        String videoId = videoItemModel.getId();
        int category = videoItemModel.getCategory();

        reportInfo.setVideoId(videoId).setPvId(pvId).setChannel("200").setFrom("26")
                .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount()))
                .setDirect("1").setCategoryId(String.valueOf(category)).setIsContinuePlay("0");
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        ReportUtil.reportItemShow(reportInfo);
    }

    /**
     * The fields shared by every action are set first, and then each action chooses its source
     * fields. loops of "1" gives frequency 0 and type "0". "3" gives 2 and type "2". A non-numeric
     * value gives -1, clamped to 0.
     */
    @Override
    public void reportPlayerAction(SocialSmallVideoPlayerManager.Action action, String progress, String loops, String playerDuration) {
        if (currentVideo == null) {
            return;
        }
        String publisherId = currentVideo.getAuthor() != null ? currentVideo.getAuthor().getId() : "";
        int playFrequency = NumberUtil.parseInt(loops, 0) - 1;
        playFrequency = playFrequency < 0 ? 0 : playFrequency;
        String generalType = playFrequency > 0 ? "2" : "0"; // 0=首次播放，2=循环播放
        reportInfo.setVideoId(currentVideo.getId()).setPublisherId(publisherId)
                .setDuration(progress).setFrequency(loops)
                .setPlayDuration(playerDuration).setType(generalType).setPvId(pvId)
                .setCategoryId(String.valueOf(currentVideo.getCategory()))
                .setAlgorithmId(PlayerUtils.getAlgorithmId(currentVideo)).setPage("3").setChannel("200")
                .setIsContinuePlay("0").setAction("1").setRestart(null);

        String fromStart = VideoReportFromUtil.getStartFrom(fromPage);
        String fromDuration = VideoReportFromUtil.getPlayFrom(fromPage);
        String fromPlayEnd = VideoReportFromUtil.getStartFromEx(fromPage);
        switch (action) {
            // START and RESTART use the page-derived start source. SCROLL uses the fixed "30" and
            // "7" and turns autoPlay off.
            case START:
                autoPlay = true;
                fromEx = fromPlayEnd;
                reportInfo.setFrom(fromStart).setFromEx(fromPlayEnd);
                ReportUtil.reportPlayStart(reportInfo);

                ReportUtil.reportPlayAction(reportInfo);
                break;
            case SCROLL:
                autoPlay = false;
                fromEx = "7";
                reportInfo.setFrom("30").setFromEx(fromEx);
                ReportUtil.reportPlayStart(reportInfo);

                ReportUtil.reportPlayAction(reportInfo);
                break;
            case PERCENT:
                reportInfo.setFrom(fromDuration);
                ReportUtil.reportPlayPercent(reportInfo);
                break;
            case PERCENT2:
                reportInfo.setFrom(fromDuration);
                ReportUtil.reportPlayPercent2(reportInfo);
                break;
            case END:
            case COMPLETION:
            case BREAK:
                reportInfo.setFrom(fromDuration);
                ReportUtil.reportPlayEnd(reportInfo);
                break;
            case RESTART:
                fromEx = "7";
                // Only RESTART sets restart to "1". Every other action has just cleared it to null
                // above.
                reportInfo.setFrom(fromStart).setFromEx(fromEx).setFrequency(loops).setRestart("1");
                ReportUtil.reportPlayStart(reportInfo);

                ReportUtil.reportPlayAction(reportInfo);
                break;
        }
        SLog.d(TAG, "onSendReportInfo vidoeId:" + reportInfo.getVideoId() + " duration:" + reportInfo.getDuration()
                + " count:" + reportInfo.getFrequency() + " action:" + action + " from:" + reportInfo.getFrom()
                + " mFromEx:" + reportInfo.getFromEx() + " page:" + reportInfo.getPage() + " categoryId:" + reportInfo.getCategoryId()
                + " pd:" + reportInfo.getPlayDuration() + " pvId:" + reportInfo.getPvId());
    }

    @Override
    public void reportPlayStat(String playFrequency, String realPlayProgress) {
        if (currentVideo == null) {
            return;
        }
        // The raw loop string goes to the API, and the extras get the loop count minus one,
        // clamped at 0.
        int playFrequencyInt = NumberUtil.parseInt(playFrequency, 0) - 1;
        playFrequencyInt = playFrequencyInt >= 0 ? playFrequencyInt : 0;
        QkdApi.getVideoApi().reportVideoView(1, playFrequency,
                realPlayProgress,
                realPlayProgress, currentVideo.getId(),
                2, -9999, pvId,
                PlayerUtils.buildPlayReportExtra(currentVideo, "1", "2", String.valueOf(playFrequencyInt), "0", null));
    }

    @Override
    public void reportPlayerPerformance(VideoReportInfo videoReportInfo) {
        if (videoReportInfo == null) {
            return;
        }
        // Uses a fresh ReportInfo, so the shared reportInfo is left unchanged by performance
        // reports.
        ReportInfo info = new ReportInfo();
        info.setPvId(pvId).setVideoId(videoReportInfo.contentId).setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url).setConnectIp(videoReportInfo.connectIpAddr)
                .setDuration(String.valueOf(videoReportInfo.watchTime))
                .setDnsParser(String.valueOf(videoReportInfo.dnsUseTime))
                .setConnectTime(String.valueOf(videoReportInfo.ipUseTime))
                .setFirstPkgRcv(String.valueOf(videoReportInfo.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(videoReportInfo.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(videoReportInfo.firstRenderComUseTime))
                .setBlockNum(String.valueOf(videoReportInfo.blockNum))
                .setBlockTime(String.valueOf(videoReportInfo.blockTime))
                .setSeekNum(String.valueOf(videoReportInfo.seekNum))
                .setSeekTime(String.valueOf(videoReportInfo.seekTime))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("2");
        ReportUtil.reportPlayerPerformance(info, videoReportInfo.playerExtMap);
    }

    @Override
    public void reportPlayerError(VideoReportInfo videoReportInfo) {
        if (videoReportInfo == null) {
            return;
        }
        // Also uses a fresh ReportInfo, carrying only the connection details and the error code.
        ReportInfo info = new ReportInfo();
        info.setPvId(pvId).setVideoId(videoReportInfo.contentId).setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url).setConnectIp(videoReportInfo.connectIpAddr)
                .setErrorCode(String.valueOf(videoReportInfo.playErrorCode))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0").setFrom("2");
        ReportUtil.reportPlayerError(info, videoReportInfo.playerExtMap);
    }


    @Override
    public void reportChannelAction(String action) {
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom(action).setChannel("200");
        ReportUtil.reportChannelAction(reportInfo);
    }

    @Override
    public boolean canPlayOffline() {
        // Requires both the A/B switch and an offline cache for the current video.
        return AbTestManager.getInstance().isOfflinePlayEnabled() && PlayerUtils.hasOfflineCache(currentVideo);
    }

    @Override
    public OfflineVideoEntity getOfflineVideo() {
        return SocialVideoUtil.toOfflineVideoEntity(currentVideo, true);
    }

    @Override
    public String getCurrentVideoId() {
        // Returns "" rather than null, so the requests and reports that use it always get a
        // string.
        if (currentVideo != null) {
            return currentVideo.getId();
        }
        return "";
    }

    private String getCategoryText() {
        if (currentVideo != null) {
            return String.valueOf(currentVideo.getCategory());
        }
        return "";
    }

    /**
     * Set together by deleteVideo. deleteVideoId keeps the target id for the answer handler in
     * onVideoEvent.
     */
    private EMRequest deleteRequest;
    private String deleteVideoId;

    @Override
    public void deleteVideo(String videoId) {
        // An empty id sends nothing and leaves the previous delete request in place.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        deleteVideoId = videoId;
        deleteRequest = QkdApi.getVideoApi().deleteVideo(videoId);
    }

    @Override
    public void reportCommentListClick() {
        // Comment-list clicks and appeal clicks both report from "3" for the current video.
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom("3");
        ReportUtil.reportCommentListClick(reportInfo);
    }

    @Override
    public void reportAppealClick() {
        reportInfo.setPvId(pvId).setVideoId(getCurrentVideoId()).setFrom("3");
        ReportUtil.reportAppealClick(reportInfo);
    }
}
