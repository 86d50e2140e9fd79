/*
 * Keeps one feed list and one inline player, and matches each backend reply to the request that
 * asked for it. Each request's EMRequest or request id is stored (a field for list, faces and read
 * requests, maps for likes, cancels and follows), and every SocialEvent reaches all three
 * SocialEvent subscribers, each of which drops replies not matching its own store. List replies
 * replace or extend videoList; failed likes and cancels are rolled back on the row's model. Player
 * callbacks act only while their player is still the current one, and two independent pause flags
 * decide whether it runs. registerBus must be called before any reply can arrive.
 */
package com.selvirel.video.social.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.SocialVideoUtil;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.view.ISocialView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import statistic.report.ReportUtil;

/**
 * The feed presenter of the plaza, the follow list and an author's posts. It keeps the list, pages it from the
 * backend (plaza: socplat/plat, follow list: socplat/followList, an author: socplat/platVideo), likes and cancels
 * likes, follows authors, loads the live anchors' faces and plays a video inline in a row's container.
 * <p>
 * The pages call ISocialPresenter's names:
 * registerBus() registers for the replies, loadFirstPage() loads the first page, loadNextPage() the next one;
 * likeVideo(m) likes, cancelLike(m) cancels a like, followAuthor(authorId) follows; playVideo(7 args) plays at a
 * position in a container, replayVideo(scrolled, position) replays there, removePlayer()/stopPlayer() stop and
 * remove the player; pauseByPage(byUser, page)/resumeByPage(page) pause and resume on the page's hide/show;
 * setPausedByInput(b) pauses while the comment input is up; exitFullScreen() leaves full screen on back;
 * onListScrolled(ctx, size, first, last) tells the visible rows after a scroll, reportShow(p) reports a row as
 * shown, setDataPosition(p) a row as bound, reportVideoClick(p, from) a play tap; getPvId() is the list's
 * page-view id, setAuthorId(id) the author whose posts load; isFirstPage() tells whether the last list was the
 * first page, getPage() the last page loaded; requestFaces() loads the live anchors' faces; showImageItem opens
 * an image post.
 * <p>
 * It tells the page through ISocialView: onLoadStarted() a load started, showVideoList(refresh, action 2 refresh /
 * 1 more, list, emptyText, hasMore) a list, onLoadFailed(refresh) a failed load, onLikeFailed(msg) /
 * onCancelLikeFailed(msg) a failed like / cancel, setFollowed(ok) and showFollowResult(ok, authorId) a follow
 * result, showAuthor(followed, author) the author it changed, showFaces(faces) the anchors, setPlayerShown(true)
 * the player rendering over the cover and setCommentVisible(true) the comment bar under it, showEndSharePanel(..)
 * a video that ended, releaseVideo(container) a video to release, setFullScreen(false) full screen left,
 * onPageStateChanged(1|2) the page paused or resumed, updateVideo(..) a row's new model.
 */
public class SocialPresenter extends BasePresenter<ISocialView> implements ISocialPresenter {

    /**
     * Used both as the list page size and as the count in the faces request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * getVideoList hands out this same list, so a refresh or next page changes what the caller
     * holds.
     */
    private final List<VideoItemModel> videoList = new ArrayList<>();
    private SocialPageType pageType = SocialPageType.PLAZA;
    private String authorId;
    private String category;
    private Author author;

    private EMRequest listRequest;
    private EMRequest faceRequest;
    private EMRequest followRequest;
    private String followAuthorId;
    /** Follow requests in flight, by request id, with their authors. */
    private final Map<Integer, String> followRequests = new HashMap<>();
    /** Like (true) and cancel (false) requests in flight, by request id, with their posts. */
    private final Map<Integer, VideoItemModel> likeRequests = new HashMap<>();
    private final Map<Integer, VideoItemModel> cancelLikeRequests = new HashMap<>();
    private EMRequest readRequest;

    /**
     * Remembers whether the request in flight is a refresh, since the reply event itself does not
     * say.
     */
    private boolean loadingFirstPage;
    private boolean firstPage = true;
    private boolean hasMore;
    /**
     * Set per request and cleared by any list reply, failed or not; loadFirstPage ignores it, and
     * its newer listRequest makes an older list reply stop matching in onSocialEvent.
     */
    private boolean loading;
    private int page;
    private String pvId;
    /**
     * Ids already reported shown, so each row is reported once per list; cleared on refresh.
     */
    private final List<String> shownIds = new ArrayList<>();
    /**
     * Sent with each play report; reportVideoClick replaces it with the tap's source.
     */
    private String playFrom = "1";

    private QkdPlayer player;
    private VideoPlayerLayout playerLayout;
    private ViewGroup playContainer;
    private VideoItemModel playingVideo;
    /**
     * -1 means no row plays; releasePlayer sets it back.
     */
    private int playPosition = -1;
    /**
     * Page hiding and the comment input pause the player separately; it starts again only when
     * both flags are clear.
     */
    private boolean pausedByPage;
    private boolean pausedByInput;
    private boolean fullScreen;

    public SocialPresenter(ISocialView view) {
        super(view);
    }

    private ISocialView view() {
        return viewReference != null ? viewReference.get() : null;
    }

    // ---- list ----

    @Override
    public void registerBus() {
        // greenrobot EventBus throws when an already registered subscriber registers again, so
        // this check lets registerBus be called more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadFirstPage() {
        ISocialView view = view();
        if (view != null) {
            view.onLoadStarted();
        }
        requestPage(true);
    }

    @Override
    public void loadNextPage() {
        // Nothing is requested while a page is loading or after a reply said there is no more.
        if (loading || !hasMore) {
            return;
        }
        requestPage(false);
    }

    private void requestPage(boolean refresh) {
        loadingFirstPage = refresh;
        loading = true;
        // After page 2 the next request asks for page 3; a refresh always asks for page 1.
        int nextPage = refresh ? 1 : page + 1;
        // Paging continues after the last row's id; a refresh or an empty list sends "0".
        String lastId = refresh || videoList.isEmpty() ? "0" : videoList.get(videoList.size() - 1).getId();
        switch (pageType) {
            case FOLLOW_LIST:
                listRequest = QkdApi.getSocialApi().requestByIdTexts(nextPage, PAGE_SIZE, lastId, "", 0);
                break;
            case AUTHOR_HOME:
            case VIDEO_FAVORITE:
            case VIDEO_WORKS:
                // The author comes from setAuthorId first, then from setAuthor, else an empty id
                // is sent.
                listRequest = QkdApi.getSocialApi().requestSecondaryByIdTexts(nextPage, PAGE_SIZE, lastId,
                        authorId != null ? authorId : (author != null ? author.getId() : ""));
                break;
            default:
                // Covers the plaza and any page type not named above.
                listRequest = QkdApi.getSocialApi().requestByIdAndText(nextPage, PAGE_SIZE, lastId);
                break;
        }
    }

    private void onListReply(SocialEvent event) {
        loading = false;
        ISocialView view = view();
        boolean refresh = loadingFirstPage;
        VideoListResponse response = event.data instanceof VideoListResponse ? (VideoListResponse) event.data : null;
        // On failure the list, page and hasMore are left as they were.
        if (!event.success || response == null || !response.success() || response.getData() == null) {
            if (view != null) {
                view.onLoadFailed(refresh);
            }
            return;
        }
        VideoListModel data = response.getData();
        // A missing item list counts as empty; ad items are removed before anything is merged.
        List<VideoItemModel> items = data.getItems() != null ? data.getItems() : new ArrayList<>();
        SocialVideoUtil.removeAdItems(items);
        Pager pager = data.getPager();
        if (refresh) {
            videoList.clear();
            shownIds.clear();
        }
        videoList.addAll(items);
        // The pager's page wins when positive; without it a refresh gives 1 and a next page after
        // page 2 gives 3.
        page = pager != null && pager.getCurrentPage() > 0 ? pager.getCurrentPage() : (refresh ? 1 : page + 1);
        // Without a pager, an empty page ends paging and a non-empty one allows another.
        hasMore = pager != null ? pager.getHasMore() : !items.isEmpty();
        // A reply without a page-view id keeps the earlier one.
        if (pager != null && !TextUtils.isEmpty(pager.getPvId())) {
            pvId = pager.getPvId();
        }
        // Any next-page reply makes isFirstPage false until the next refresh reply.
        firstPage = refresh;
        if (view != null) {
            // The whole list goes to the page, not only the rows of this reply.
            view.showVideoList(refresh, refresh ? 2 : 1, videoList, "", hasMore);
        }
    }

    // ---- like, follow ----

    @Override
    public void likeVideo(VideoItemModel video) {
        if (video == null || TextUtils.isEmpty(video.getId())) {
            return;
        }
        // Keyed by request id so onSocialEvent can find the post again when the reply arrives.
        likeRequests.put(QkdApi.getSocialApi().requestBySocialType(socialType(video), video.getId()).requestId, video);
    }

    @Override
    public void cancelLike(VideoItemModel video) {
        if (video == null || TextUtils.isEmpty(video.getId())) {
            return;
        }
        cancelLikeRequests.put(QkdApi.getSocialApi().requestSecondaryBySocialType(socialType(video), video.getId()).requestId, video);
    }

    private static SocialType socialType(VideoItemModel video) {
        // Item type 3 is sent as a video; every other type as images.
        return video.getItemType() == 3 ? SocialType.VIDEO : SocialType.IMAGES;
    }

    @Override
    public void followAuthor(String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return;
        }
        followAuthorId = authorId;
        followRequest = QkdApi.getSocialApi().requestTertiaryByTexts(authorId, "add");
        // The map, not the followRequest field, matches replies, so several follows may be in
        // flight at once.
        followRequests.put(followRequest.requestId, authorId);
        // Reported when the request is sent, whatever its result.
        ReportUtil.reportFollowAction(new ReportInfo().setPublisherId(authorId).setAction("add"));
    }

    @Override
    public void replayVideo(boolean scrolled, int position) {
        if (playContainer == null) {
            return;
        }
        // Replays in the last container; releasePlayer keeps playContainer for this, and the three
        // false flags mean not manual, no full screen, not a replay.
        playVideo(playContainer.getContext(), scrolled, position, playContainer, false, false, false);
    }

    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        // The list reply is handled first and returns, so it never reaches the like and cancel
        // maps.
        if (listRequest != null && event.requestId == listRequest.requestId) {
            onListReply(event);
            return;
        }
        // Removing the entry means each request's reply is acted on once; a cancel is looked up
        // only when no like matched.
        VideoItemModel liked = likeRequests.remove(event.requestId);
        VideoItemModel cancelled = liked == null ? cancelLikeRequests.remove(event.requestId) : null;
        if (liked == null && cancelled == null) {
            return;
        }
        boolean like = liked != null;
        Response response = event.data instanceof Response ? (Response) event.data : null;
        if (event.success && response != null && response.success()) {
            return;
        }
        // the row showed the new state at once: its post goes back to the state the backend keeps
        VideoItemModel video = like ? liked : cancelled;
        video.setHasThumbs(like ? 0 : 1);
        // Rollback of the count: a failed like of "5" gives "4", a failed cancel of "5" gives "6";
        // an unreadable count counts as 0, and the result never drops below 0.
        video.setThumbsNum(String.valueOf(Math.max(NumberUtil.parseInt(video.getThumbsNum(), 0) + (like ? -1 : 1), 0)));
        ISocialView view = view();
        if (view == null) {
            return;
        }
        // The backend's message is preferred; without a Response the event's own message is shown.
        String message = response != null ? response.getMessage() : event.msg;
        if (like) {
            view.onLikeFailed(message);
        } else {
            view.onCancelLikeFailed(message);
        }
    }

    @Subscribe
    public void onAuthorSocialEvent(SocialEvent event) {
        // Every SocialEvent also reaches this method; only follow request ids get past this point.
        String followAuthorId = followRequests.remove(event.requestId);
        if (followAuthorId == null) {
            return;
        }
        followRequest = null;
        Response response = event.data instanceof Response ? (Response) event.data : null;
        boolean success = event.success && response != null && response.success();
        Author followed = null;
        if (success) {
            // Every row by the followed author is marked, and the last match is the author passed
            // to showAuthor.
            for (VideoItemModel item : videoList) {
                if (item.getAuthor() != null && TextUtils.equals(item.getAuthor().getId(), followAuthorId)) {
                    item.setHasFollow(1);
                    item.getAuthor().setHasFollow(1);
                    followed = item.getAuthor();
                }
            }
        }
        ISocialView view = view();
        if (view == null) {
            return;
        }
        view.setFollowed(success);
        view.showFollowResult(success, followAuthorId);
        // showAuthor is called only when the author has a row in the loaded list.
        if (followed != null) {
            view.showAuthor(true, followed);
        }
    }

    // ---- the live anchors' faces ----

    @Override
    public void requestFaces() {
        faceRequest = QkdApi.getSocialApi().requestByIdRange(1, PAGE_SIZE, 0, 1);
    }

    @Subscribe
    public void onOnlineLiveEvent(SocialEvent event) {
        // Only the latest faces request is taken; a reply to an older one is dropped.
        if (faceRequest == null || event.requestId != faceRequest.requestId) {
            return;
        }
        faceRequest = null;
        FaceListModel model = event.data instanceof FaceListModel ? (FaceListModel) event.data : null;
        ISocialView view = view();
        if (view == null) {
            return;
        }
        if (!event.success || model == null || !model.success() || model.getData() == null) {
            // Any failure shows null faces rather than leaving the page without an answer.
            view.showFaces(null);
            return;
        }
        view.showFaces(model.getData().getItems());
    }

    // ---- inline play ----

    @Override
    public void playVideo(Context context, boolean scrolled, int position, ViewGroup container, boolean manual,
                            boolean autoEnterFullScreen, boolean replay) {
        // The position indexes videoList; one outside it gives null and nothing plays.
        VideoItemModel video = getVideoItem(position);
        if (context == null || container == null || video == null) {
            return;
        }
        VideoModel.VideoRes res = PlayerUtils.selectVideoInfo(video.getVideoInfo());
        // The URL picked from the video info wins; the item's own URL is the fallback, and no URL
        // at all means no play.
        String url = res != null && !TextUtils.isEmpty(res.getUrl()) ? res.getUrl() : video.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The old player is stopped and its layout removed from its container before the new one
        // is built, so only one row plays at a time.
        releasePlayer();
        playerLayout = new VideoPlayerLayout(context);
        QkmPlayerView playerView = new QkmPlayerView(context);
        playerLayout.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(playerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playContainer = container;
        playingVideo = video;
        playPosition = position;
        player = new QkdPlayer(playerView, false, false);
        // Captured so each callback can check it still belongs to the current player; after a
        // release or a newer play the late callbacks do nothing.
        final QkdPlayer current = player;
        player.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what) {
            }

            @Override
            public void onRenderStart() {
                ISocialView view = view();
                if (view != null && current == player) {
                    view.setPlayerShown(true);
                    view.setCommentVisible(true);
                }
            }

            @Override
            public void onCompletion(boolean needRestart, int reason) {
                ISocialView view = view();
                if (view != null && current == player) {
                    view.showEndSharePanel(true, playContainer, playPosition, playingVideo);
                }
            }
        });
        player.setOnErrorListener(code -> {
            ISocialView view = view();
            if (view != null && current == player) {
                // Only a RelativeLayout container can be handed to releaseVideo; any other
                // container is passed as null.
                view.releaseVideo(playContainer instanceof android.widget.RelativeLayout ? (android.widget.RelativeLayout) playContainer : null);
            }
        });
        player.play(url, new QkmPlayOption());
        // A play started while either pause flag is set is paused at once, so hidden pages and
        // open inputs stay silent.
        if (pausedByPage || pausedByInput) {
            player.pause();
        }
        ReportUtil.reportPlay(new ReportInfo().setVideoId(video.getId()).setPosition(position).setFrom(playFrom));
        // Kept so onReadVideoEvent can recognise the reply; nothing else waits on it.
        readRequest = QkdApi.getVideoApi().reportVideoRead(video.getId(), "");
    }

    @Override
    public void stopPlayer() {
        releasePlayer();
    }

    @Override
    public void removePlayer() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The layout is removed from whatever parent it has, which need not still be
        // playContainer.
        if (playerLayout != null && playerLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
        }
        playerLayout = null;
        playingVideo = null;
        // playContainer is not reset here, so replayVideo can still find the last container.
        playPosition = -1;
        fullScreen = false;
    }

    @Override
    public boolean isFirstPage() {
        return firstPage;
    }

    @Override
    public void pauseByPage(boolean byUser, int pageId) {
        // Set even without a player, so a play started while the page is hidden begins paused.
        pausedByPage = true;
        if (player != null) {
            player.pause();
        }
        ISocialView view = view();
        if (view != null) {
            view.onPageStateChanged(1);
        }
    }

    @Override
    public void resumeByPage(int pageId) {
        pausedByPage = false;
        // Page resume does not override an open comment input.
        if (player != null && !pausedByInput) {
            player.start();
        }
        ISocialView view = view();
        if (view != null) {
            view.onPageStateChanged(2);
        }
    }

    @Override
    public void setPausedByInput(boolean paused) {
        pausedByInput = paused;
        if (player == null) {
            return;
        }
        if (paused) {
            player.pause();
        } else if (!pausedByPage) {
            player.start();
        }
    }

    @Override
    public boolean exitFullScreen() {
        // Returns whether full screen was left; false when the presenter is not in full screen.
        if (!fullScreen) {
            return false;
        }
        fullScreen = false;
        ISocialView view = view();
        if (view != null) {
            view.setFullScreen(false);
        }
        return true;
    }

    @Override
    public void onListScrolled(Context context, int count, int firstVisible, int lastVisible) {
        if (playPosition < 0 || playContainer == null) {
            return;
        }
        // A playing row outside first..last is released: playing at 4 with rows 6..9 visible
        // releases it; through the page for a RelativeLayout container, else directly.
        if (playPosition < firstVisible || playPosition > lastVisible) {
            ISocialView view = view();
            if (view != null && playContainer instanceof android.widget.RelativeLayout) {
                view.releaseVideo((android.widget.RelativeLayout) playContainer);
            } else {
                releasePlayer();
            }
        }
    }

    // ---- reports ----

    @Override
    public void reportShow(int index) {
        VideoItemModel item = getVideoItem(index);
        // A row without an id, or one already reported since the last refresh, is not reported
        // again.
        if (item == null || TextUtils.isEmpty(item.getId()) || shownIds.contains(item.getId())) {
            return;
        }
        shownIds.add(item.getId());
        ReportUtil.reportVideoShow(new ReportInfo().setVideoId(item.getId()).setPosition(index)
                .setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : ""));
    }

    @Override
    public void setDataPosition(int index) {
        VideoItemModel item = getVideoItem(index);
        if (item != null) {
            item.setDataPosition(index);
        }
    }

    @Override
    public void reportVideoClick(int index, String from) {
        playFrom = from;
        VideoItemModel item = getVideoItem(index);
        if (item != null) {
            ReportUtil.reportVideoClick(new ReportInfo().setVideoId(item.getId()).setPosition(index).setFrom(from));
        }
    }

    @Subscribe
    public void onReadVideoEvent(VideoEvent event) {
        if (readRequest != null && event.requestId == readRequest.requestId) {
            readRequest = null;
        }
    }

    /** No end-of-video ad is ever requested here (the ad SDK is a stand-in), so no ad reply is waited for. */
    @Subscribe
    public void onAdVideoEvent(VideoEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherVideoEvent(VideoEvent event) {
    }

    // ---- the list and its items ----

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return playingVideo;
    }

    @Override
    public VideoItemModel getNextVideo() {
        // Returns the first video row after the playing one, skipping images: playing at 2, an
        // image at 3 and a video at 4 gives row 4; with nothing playing it returns null.
        for (int i = playPosition + 1; playPosition >= 0 && i < videoList.size(); i++) {
            if (videoList.get(i).getItemType() == 3) {
                return videoList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setPosition(int position) {
        playPosition = position;
    }

    @Override
    public int getPosition() {
        return playPosition;
    }

    @Override
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public OfflineVideoEntity getOfflineVideo(int pos) {
        return SocialVideoUtil.toOfflineVideoEntity(getVideoItem(pos), false);
    }

    @Override
    public boolean isItemDownloaded(int pos) {
        VideoItemModel item = getVideoItem(pos);
        return item != null && !TextUtils.isEmpty(item.getOfflineCachePath());
    }

    @Override
    public void showImageItem(VideoItemModel currentVideo, ImageItemModel imageItemModel, int index, int type) {
        if (currentVideo == null) {
            return;
        }
        // The social id opens the detail page when set, else the item's own id.
        String profileId = !TextUtils.isEmpty(currentVideo.getSocialId()) ? currentVideo.getSocialId() : currentVideo.getId();
        Router.build("qkan://app/social_detail").with("key_profile_id", profileId).go(com.selvirel.util.ContextUtil.getContext());
    }

    @Override
    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public Author getAuthor() {
        return author;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setVideoItems(List<VideoItemModel> videos) {
        // Replaces the rows only; page, hasMore and pvId keep their values.
        videoList.clear();
        if (videos != null) {
            videoList.addAll(videos);
        }
    }

    @Override
    public void addVideoItem(VideoItemModel videoItemModel) {
        if (videoItemModel != null) {
            videoList.add(videoItemModel);
        }
    }

    @Override
    public void removeAuthorItems(String authorId) {
        Iterator<VideoItemModel> it = videoList.iterator();
        while (it.hasNext()) {
            VideoItemModel item = it.next();
            // The iterator's remove allows deleting while walking the list; rows without an author
            // are kept.
            if (item.getAuthor() != null && TextUtils.equals(item.getAuthor().getId(), authorId)) {
                it.remove();
            }
        }
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setPageType(SocialPageType pageType) {
        this.pageType = pageType;
    }

    @Override
    public VideoItemModel getItemAt(int index) {
        return getVideoItem(index);
    }

    @Override
    public VideoItemModel getVideoItem(int index) {
        // Positions outside the list give null rather than throwing.
        return index >= 0 && index < videoList.size() ? videoList.get(index) : null;
    }

    @Override
    public void updateVideoItem(int position, VideoItemModel video, boolean like, boolean follow) {
        if (video == null || position < 0 || position >= videoList.size()) {
            return;
        }
        videoList.set(position, video);
        // The playing row's model is kept in step, so getCurrentVideo returns the new one.
        if (playPosition == position) {
            playingVideo = video;
        }
        ISocialView view = view();
        if (view != null) {
            view.updateVideo(position, video, like, follow);
        }
    }

    /** The end-of-video ad of the playing row: none, since no end ad is ever requested here (see onAdVideoEvent). */
    public Object getEndAd() {
        return null;
    }
}
