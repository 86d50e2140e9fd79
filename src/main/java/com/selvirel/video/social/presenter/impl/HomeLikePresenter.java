/*
 * Runs a like-card page. It keeps a queue of candidate users, where index 0 is the card on screen
 * and index 1 is previewed as the next card, along with the video list of the current user. User
 * pages are requested by loadLikeUsers and arrive as type-310 SocialEvents; they are filtered and
 * appended. skipCurrentUser pops the head, reloads the videos and the next-card preview, and tops
 * up the queue. The first page of videos comes from the user model itself, and later pages come
 * from loadMoreVideos through type-311 events. likeUser sends the like and, on the first follow,
 * schedules a delayed match request whose type-313 answer inserts the matched user as the next
 * card. The remaining methods build report payloads and count card operations kept in SpUtil to
 * decide when to show two guides.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.LikeUserDataModel;
import com.selvirel.sdk.social.model.LikeUserListResponse;
import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.social.model.LikeUserVideoDataModel;
import com.selvirel.sdk.social.model.LikeUserVideosResponse;
import com.selvirel.sdk.social.model.MatchUserResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.selvirel.video.social.presenter.IHomeLikePresenter;
import com.selvirel.video.social.view.IHomeLikeView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class HomeLikePresenter extends BasePagePresenter<IHomeLikeView> implements LifecycleObserver, IHomeLikePresenter {

    private static final String TAG = "HomeLikePresenter";

    /**
     * Used as the page size for both user and video requests, and as the queue length below which
     * skipCurrentUser asks for more users.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * loadMoreVideos requests another page once fewer than this many videos lie past the given
     * position.
     */
    private static final int PREFETCH_THRESHOLD = 4;

    private SoftReference<IHomeLikeView> viewRef;
    /**
     * Head is the card on screen, index 1 is the next card; every user added passes an id check
     * and has at least one video.
     */
    private List<LikeUserModel> users = new ArrayList<>();
    /**
     * Current user's videos: replaced when the user changes, appended to by type-311 answers.
     */
    private List<VideoItemModel> videos = new ArrayList<>();
    private VideoItemModel currentVideo;
    /**
     * Non-null while a user page is in flight. It blocks duplicate requests, is cleared by the
     * matching answer, and tells the view whether the next card is still loading.
     */
    private EMRequest likeUserListRequest;
    /**
     * Non-null while a video page is in flight; reset to null when the current user changes, so a
     * late answer for the previous user fails the requestId check.
     */
    private EMRequest likeVideosRequest;
    /**
     * Advanced only on a successful answer, so a failed page is requested again on the next call.
     */
    private int userPage = 1;
    /**
     * Reset to 1 when the user changes and pre-incremented before each request, so the first extra
     * request asks for page 2.
     */
    private int videoPage = 1;
    private String currentUserId;
    private boolean isPlaying;
    /**
     * Created only in likeUser for the delayed first-match request.
     */
    private Handler handler;

    public HomeLikePresenter(IHomeLikeView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending first-match request so it does not fire after the page is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void loadLikeUsers() {
        // Only one user page is in flight at a time.
        if (likeUserListRequest != null) {
            return;
        }
        likeUserListRequest = QkdApi.getSocialApi().requestByIds(userPage, PAGE_SIZE);
    }

    @Override
    public void skipCurrentUser() {
        // The head is removed first because updateCurrentUserVideos and updateNextUser read the
        // new head and next entry. Example: with 9 users one skip leaves 8, which is not below
        // PAGE_SIZE, so nothing loads; the next skip leaves 7 and triggers a load.
        if (ListUtils.isValidIndex(0, users)) {
            users.remove(0);
        }
        updateCurrentUserVideos();
        updateNextUser();
        if (users.size() < PAGE_SIZE) {
            loadLikeUsers();
        }
    }

    /**
     * Makes the head the current user. Its embedded videos become page 1, the first one is
     * selected, and the view is told to show them with true as the first argument.
     */
    private void updateCurrentUserVideos() {
        if (!ListUtils.isValidIndex(0, users)) {
            return;
        }
        LikeUserModel currentUser = users.get(0);
        videoPage = 1;
        List<VideoItemModel> vs = currentUser.getVideos();
        if (vs != null && vs.size() > 0) {
            currentVideo = vs.get(0);
            videos.clear();
            videos.addAll(vs);
        }
        currentUserId = currentUser.getId();
        likeVideosRequest = null;
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showVideos(true, videos);
        }
    }

    /**
     * With an empty queue the view gets a null user, and the refresh flag is passed through to it.
     */
    private void showFirstUser(boolean refresh) {
        IHomeLikeView view = pageViewRef.get();
        if (view == null) {
            return;
        }
        if (ListUtils.isValidIndex(0, users)) {
            view.showCurrentUser(users.get(0), false);
            updateCurrentUserVideos();
        } else {
            view.showCurrentUser(null, refresh);
        }
    }

    private void updateNextUser() {
        IHomeLikeView view = pageViewRef.get();
        if (view == null) {
            return;
        }
        // The second argument tells the view whether a user page is still loading, which matters
        // when there is no next user yet.
        view.showNextUser(ListUtils.isValidIndex(1, users) ? users.get(1) : null, likeUserListRequest != null);
    }

    @Override
    public void selectVideo(int position) {
        // Out-of-range positions are ignored; a valid one becomes current and is reported as
        // shown.
        if (ListUtils.isValidIndex(position, videos)) {
            currentVideo = videos.get(position);
            reportCurrentVideo();
        }
    }

    @Override
    public List<VideoItemModel> getVideos() {
        return videos;
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public VideoPlayerInfo getVideoPlayerInfo() {
        // Returns null until a video has been selected.
        if (currentVideo == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(currentVideo);
    }

    @Override
    public void loadMoreVideos(int position) {
        // Example: with 8 videos, position 4 gives 8 >= 8 and nothing is requested; position 5
        // gives 8 < 9 and page 2 is requested for the current user.
        if (videos == null || videos.size() >= position + PREFETCH_THRESHOLD || likeVideosRequest != null) {
            return;
        }
        likeVideosRequest = QkdApi.getSocialApi().requestByTextAndInts(currentUserId, ++videoPage, PAGE_SIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(SocialEvent event) {
        // The view is read once here; branches 310, 311 and 313 return early when it is gone.
        IHomeLikeView view = viewRef.get();
        switch (event.type) {
            case 310: {
                if (view == null || likeUserListRequest == null || likeUserListRequest.requestId != event.requestId) {
                    return;
                }
                likeUserListRequest = null;
                LikeUserListResponse listResponse = (LikeUserListResponse) event.data;
                // Captured before appending: they record whether the head and next slots were
                // empty, so only those slots are repainted and a card already on screen is not
                // replaced.
                boolean refresh = !ListUtils.isValidIndex(0, users);
                boolean showNext = !ListUtils.isValidIndex(1, users);
                if (event.success && listResponse != null && listResponse.success() && listResponse.getData() != null) {
                    // Only a successful answer moves to the next page.
                    userPage++;
                    LikeUserDataModel dataModel = listResponse.getData();
                    // Removes users with an empty id or no videos from the response list before
                    // appending.
                    Iterator<LikeUserModel> iterator = dataModel.getUsers().iterator();
                    while (iterator.hasNext()) {
                        LikeUserModel user = iterator.next();
                        if (!TextUtils.isEmpty(user.getId()) && ListUtils.isValidIndex(0, user.getVideos())) {
                            continue;
                        }
                        iterator.remove();
                    }
                    users.addAll(dataModel.getUsers());
                    if (refresh) {
                        showFirstUser(true);
                    }
                    if (showNext) {
                        updateNextUser();
                    }
                } else {
                    // On failure an empty head slot is shown as a null user with refresh false,
                    // and the next-card slot is updated so the view sees loading has stopped.
                    if (refresh) {
                        showFirstUser(false);
                    }
                    if (showNext) {
                        updateNextUser();
                    }
                }
                break;
            }
            case 311: {
                if (view == null || likeVideosRequest == null || likeVideosRequest.requestId != event.requestId) {
                    return;
                }
                likeVideosRequest = null;
                LikeUserVideosResponse videosResponse = (LikeUserVideosResponse) event.data;
                if (event.success && videosResponse != null && videosResponse.getData() != null) {
                    // The user id from event.ext is passed along so onLikeVideosLoaded can drop
                    // pages meant for an earlier user.
                    onLikeVideosLoaded(event.ext instanceof String ? (String) event.ext : null, videosResponse.getData());
                } else {
                    viewRef.get().onLoadVideosFailed();
                }
                break;
            }
            case 312:
                Response response = (Response) event.data;
                // Only this response code is handled: the server message is toasted and the limit
                // is reported against the user on screen.
                if (response != null && response.getCode() == -8100) {
                    if (view != null) {
                        view.showToast(response.getMessage());
                    }
                    if (ListUtils.isValidIndex(0, users)) {
                        ReportUtil.reportLikeLimit(ReportInfo.newInstance()
                                .setId(String.valueOf(users.get(0).getId())));
                    }
                }
                break;
            case 313:
                // The first match names a user who likes this member: it comes as the next card.
                MatchUserResponse matchResponse = (MatchUserResponse) event.data;
                LikeUserModel matchUser = matchResponse != null && matchResponse.getData() != null ? matchResponse.getData().getUser() : null;
                // A match is dropped if it has no id, has no videos, or is already the card on
                // screen.
                if (view == null || matchUser == null || TextUtils.isEmpty(matchUser.getId()) || !ListUtils.isValidIndex(0, matchUser.getVideos())
                        || (ListUtils.isValidIndex(0, users) && TextUtils.equals(matchUser.getId(), users.get(0).getId()))) {
                    return;
                }
                // Runs downward and stops before index 0, so the head is never removed and each
                // removal leaves the indices still to visit unchanged.
                for (int i = users.size() - 1; i > 0; i--) {
                    if (TextUtils.equals(matchUser.getId(), users.get(i).getId())) {
                        users.remove(i);
                    }
                }
                // Example: an empty queue puts the match at index 0, where it becomes the head and
                // is shown; with 3 users it goes to index 1, just behind the card on screen.
                users.add(Math.min(1, users.size()), matchUser);
                if (users.size() == 1) {
                    showFirstUser(true);
                }
                updateNextUser();
                break;
        }
    }

    private void onLikeVideosLoaded(String userId, LikeUserVideoDataModel dataModel) {
        // A null or empty user id is accepted; a different id means the user changed while the
        // page was loading.
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, currentUserId)) {
            return;
        }
        IHomeLikeView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<VideoItemModel> models = dataModel.getVideos();
        if (models != null) {
            Iterator<VideoItemModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                VideoItemModel model = iterator.next();
                // Videos without an id are removed; the rest are reported through reportTopicShow,
                // which skips all but item type 3.
                if (TextUtils.isEmpty(model.getId())) {
                    iterator.remove();
                    continue;
                }
                reportTopicShow(model);
            }
        }
        // An answer that is empty after filtering tells the view there are no more videos, and the
        // list is left untouched.
        if (models == null || models.size() == 0) {
            view.onNoMoreVideos();
            return;
        }
        videos.addAll(models);
        // The whole accumulated list is passed, with false here against true when the user
        // changes.
        view.showVideos(false, videos);
    }

    /**
     * Needs an id and video info. The show and vpv reports are each deduplicated per item id by
     * CacheVideoListUtil.
     */
    private void reportCurrentVideo() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getId()) || currentVideo.getVideoInfo() == null) {
            return;
        }
        reportVideoShow(false, currentVideo);
        reportVideoShow(true, currentVideo);
    }

    private void reportVideoShow(boolean vpv, VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        String itemId = videoItemModel.getId();
        int channelId = videoItemModel.getCategory();
        // Each video is reported at most once per report kind under this page key.
        if (CacheVideoListUtil.isExposed(vpv, "ldd_home_like_video", itemId)) {
            return;
        }
        CacheVideoListUtil.markExposed(vpv, "ldd_home_like_video", itemId);
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setVideoId(itemId)
                .setFrom("27")
                .setPage(String.valueOf(videoPage))
                .setPageSize(String.valueOf(PAGE_SIZE))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount()))
                .setDirect("1")
                .setCategoryId(String.valueOf(channelId))
                .setIsContinuePlay("0");
        // A position is attached only when the model has a non-negative data position.
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (vpv) {
            // Action "2" only when the A/B flag is on and the account is new; otherwise "1".
            reportInfo.setAction(AbTestManager.getInstance().isPlayActionEnabled()
                    && AccountInstance.isNewUser ? "2" : "1");
            ReportUtil.reportVideoVpv(reportInfo);
        } else {
            ReportUtil.reportVideoShow(reportInfo);
        }
    }

    private void reportTopicShow(VideoItemModel videoItemModel) {
        if (videoItemModel.getItemType() != 3) {
            return;
        }
        String itemId = videoItemModel.getId();
        int channelId = videoItemModel.getCategory();
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setVideoId(itemId)
                .setChannel("200")
                .setFrom("27")
                .setPage(String.valueOf(videoPage))
                .setPageSize(String.valueOf(PAGE_SIZE))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getSmallVideoCount()))
                .setDirect("1")
                .setCategoryId(String.valueOf(channelId))
                .setIsContinuePlay("0");
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        ReportUtil.reportSocialTopicShow(reportInfo);
    }

    @Override
    public void onSendReportInfo(SocialSmallVideoPlayerManager.Action action, String currentPosition, String counter, String duration) {
        if (currentVideo == null) {
            return;
        }
        // The play counter is the counter minus one, floored at 0. Example: "1" gives 0 and type
        // "0"; "3" gives 2 and type "2"; an unparseable value gives 0.
        int playCounter = NumberUtil.parseInt(counter, 0) - 1;
        if (playCounter < 0) {
            playCounter = 0;
        }
        ReportInfo reportInfo = new ReportInfo()
                .setVideoId(currentVideo.getId())
                .setPublisherId(currentVideo.getAuthor() != null ? currentVideo.getAuthor().getId() : "")
                .setDuration(currentPosition)
                .setFrequency(counter)
                .setPlayDuration(duration)
                .setType(playCounter > 0 ? "2" : "0") // 0首播，2重播
                .setCategoryId(String.valueOf(currentVideo.getCategory()))
                .setAlgorithmId(PlayerUtils.getAlgorithmId(currentVideo))
                .setPage("8")
                .setChannel("200")
                .setIsContinuePlay("0")
                .setAction(AbTestManager.getInstance().isPlayActionEnabled() && AccountInstance.isNewUser ? "2" : "1")
                .setRestart(null);
        // START and SCROLL send the same two reports but set isPlaying to true and false
        // respectively. RESTART also marks restart "1". END, COMPLETION and BREAK share the end
        // report, and the two PERCENT actions each use their own report.
        switch (action) {
            case START:
                isPlaying = true;
                reportInfo.setFrom("31");
                ReportUtil.reportPlay(reportInfo);
                ReportUtil.reportPlayStart(reportInfo);
                break;
            case SCROLL:
                isPlaying = false;
                reportInfo.setFrom("31");
                ReportUtil.reportPlay(reportInfo);
                ReportUtil.reportPlayStart(reportInfo);
                break;
            case RESTART:
                reportInfo.setFrom("31")
                        .setFrequency(counter)
                        .setRestart("1");
                ReportUtil.reportPlay(reportInfo);
                ReportUtil.reportPlayStart(reportInfo);
                break;
            case END:
            case COMPLETION:
            case BREAK:
                reportInfo.setFrom("31");
                ReportUtil.reportPlayEnd(reportInfo);
                break;
            case PERCENT:
                reportInfo.setFrom("31");
                ReportUtil.reportPlayPercent(reportInfo);
                break;
            case PERCENT2:
                reportInfo.setFrom("31");
                ReportUtil.reportPlayPercent2(reportInfo);
                break;
        }
        SLog.d(TAG, "onSendReportInfo vidoeId:" + reportInfo.getVideoId() + " duration:" + reportInfo.getDuration()
                + " count:" + reportInfo.getFrequency() + " action:" + action + " from:" + reportInfo.getFrom()
                + " mFromEx:" + reportInfo.getFromEx() + " page:" + reportInfo.getPage() + " categoryId:" + reportInfo.getCategoryId()
                + " pd:" + reportInfo.getPlayDuration() + " pvId:" + reportInfo.getPvId());
    }

    @Override
    public void reportVideoPlay(String position, String mediaId) {
        if (currentVideo == null) {
            return;
        }
        // The same minus-one floor applies to the position, which goes into the extra payload
        // while the raw position string is also passed.
        int currentPosition = NumberUtil.parseInt(position, 0) - 1;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        QkdApi.getVideoApi().reportVideoView(1, position, mediaId, mediaId, currentVideo.getId(), 2,
                -9999, "", PlayerUtils.buildPlayReportExtra(currentVideo, "1",
                        "2", String.valueOf(currentPosition), "0", null));
    }

    @Override
    public void reportPlayerInfo(VideoReportInfo vri) {
        if (vri == null) {
            return;
        }
        ReportUtil.reportPlayerInfo(new ReportInfo()
                .setVideoId(vri.contentId)
                .setPlayerVersion(vri.playerVersion)
                .setVideoUrl(vri.url)
                .setConnectIp(vri.connectIpAddr)
                .setDuration(String.valueOf(vri.watchTime))
                .setDnsParser(String.valueOf(vri.dnsUseTime))
                .setConnectTime(String.valueOf(vri.ipUseTime))
                .setFirstPkgRcv(String.valueOf(vri.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(vri.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(vri.firstRenderComUseTime))
                .setBlockNum(String.valueOf(vri.blockNum))
                .setBlockTime(String.valueOf(vri.blockTime))
                .setSeekNum(String.valueOf(vri.seekNum))
                .setSeekTime(String.valueOf(vri.seekTime))
                .setAvchw(vri.isUsingAVCHW ? "1" : "0")
                .setFrom("2"), vri.playerExtMap);
    }

    @Override
    public void reportPlayerError(VideoReportInfo vri) {
        if (vri == null) {
            return;
        }
        ReportUtil.reportPlayerError(new ReportInfo()
                .setVideoId(vri.contentId)
                .setPlayerVersion(vri.playerVersion)
                .setVideoUrl(vri.url)
                .setConnectIp(vri.connectIpAddr)
                .setErrorCode(String.valueOf(vri.playErrorCode))
                .setAvchw(vri.isUsingAVCHW ? "1" : "0")
                .setFrom("2"), vri.playerExtMap);
    }

    @Override
    public void reportCardShow(int progress, boolean shareKwai) {
        // progress indexes the video list, and the card belongs to the user on screen. Cards of
        // item type 11 report type "2" with their image URL; all others report type "1" with an
        // action taken from shareKwai.
        if (!ListUtils.isValidIndex(progress, videos) || !ListUtils.isValidIndex(0, users)) {
            return;
        }
        VideoItemModel pageCard = videos.get(progress);
        ReportInfo reportInfo = new ReportInfo()
                .setId(users.get(0).getId())
                .setCardId(pageCard.getId());
        if (pageCard.getItemType() == 11) {
            reportInfo.setType("2")
                .setUrl(pageCard.getImageUrl());
        } else {
            reportInfo.setType("1")
                .setAction(shareKwai ? "1" : "2");
        }
        ReportUtil.reportCardShow(reportInfo);
    }

    @Override
    public void likeUser(LikeUserModel likeUserModel, boolean follow) {
        if (likeUserModel == null) {
            return;
        }
        // The like request is sent whatever the login state; only the first-match scheduling below
        // needs a login, a follow, and no stored first-like key.
        QkdApi.getSocialApi().requestByTextIntFlag(likeUserModel.getId(), likeUserModel.getType(), follow);
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }
        if (!follow || SpUtil.contains(AccountSPKey.firstLikeKey())) {
            return;
        }
        // The key is stored before scheduling, so this runs at most once even if the config below
        // fails to parse.
        SpUtil.putNow(AccountSPKey.firstLikeKey(), 1);
        handler = new Handler();
        try {
            // The config holds "min,max" seconds with a default of "20,60", and the delay is drawn
            // from [min, max). Example: a random value of 0.5 gives 40 s, or 40000 ms. A malformed
            // value throws, is swallowed, and nothing is scheduled.
            String firstTimeStr = SpUtil.get("key_config_first_match_time", "20,60");
            String[] times = firstTimeStr.split(",");
            int min = Integer.parseInt(times[0]);
            int max = Integer.parseInt(times[1]);
            int delayTime = (int) (min + Math.random() * (max - min));
            long delayMillis = delayTime * 1000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The match answer arrives later as a type-313 event, handled in onVideoEvent.
                    QkdApi.getSocialApi().requestSeptenary();
                    ReportUtil.reportFirstMatch(ReportInfo.newInstance()
                            .setTime(String.valueOf(delayMillis)));
                }
            }, delayMillis);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void reportLikeCard(LikeUserModel likeUserModel, boolean follow, int enterType, int progress, boolean shareKwai) {
        // Builds the same card fields as reportCardShow, adds enterType as from, and sends a like
        // or dislike report depending on follow.
        if (!ListUtils.isValidIndex(progress, videos) || !ListUtils.isValidIndex(0, users)) {
            return;
        }
        VideoItemModel pageCard = videos.get(progress);
        ReportInfo reportInfo = new ReportInfo()
                .setId(users.get(0).getId())
                .setCardId(pageCard.getId());
        if (pageCard.getItemType() == 11) {
            reportInfo.setType("2")
                    .setUrl(pageCard.getImageUrl());
        } else {
            reportInfo.setType("1")
                    .setAction(shareKwai ? "1" : "2");
        }
        reportInfo.setFrom(String.valueOf(enterType));
        if (follow) {
            ReportUtil.reportCardLike(reportInfo);
        } else {
            ReportUtil.reportCardDislike(reportInfo);
        }
    }

    @Override
    public void onCardOperated() {
        // The avatar guide is checked only when the card-click guide was not shown on this call.
        if (!checkCardClickGuide()) {
            checkAvatarGuide();
        }
    }

    private boolean checkCardClickGuide() {
        if (AbTestManager.getInstance().isCardClickGuideDisabled()) {
            return false;
        }
        if (SpUtil.contains("key_show_card_click_guide")) {
            return false;
        }
        // Each call stores the incremented count. Example: with 9 stored, this call reaches 10,
        // sets the shown flag and shows the guide; the count is not stored on that call, and the
        // flag blocks every later call.
        int times = (Integer) SpUtil.get("key_card_click_op_count", 0) + 1;
        if (times >= 10) {
            SpUtil.put("key_show_card_click_guide", 1);
            pageViewRef.get().showCardClickGuide();
            return true;
        }
        SpUtil.put("key_card_click_op_count", times);
        return false;
    }

    private void checkAvatarGuide() {
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }
        // When the reset A/B flag is on, an earlier shown flag and its count are cleared so the
        // guide can count up again.
        if (SpUtil.contains(AccountSPKey.avatarGuideShownKey()) && AbTestManager.getInstance().isProfileCompleteResetEnabled()) {
            SpUtil.remove(AccountSPKey.avatarGuideShownKey());
            SpUtil.remove(AccountSPKey.avatarGuideCountKey());
        }
        if (AccountUtil.getInstance().getUser().hasAvatarModified()) {
            return;
        }
        if (SpUtil.contains(AccountSPKey.avatarGuideShownKey())) {
            return;
        }
        int avatarAutoGuideCardThreshold = AbTestManager.getInstance().getAvatarGuideThreshold();
        // A threshold of 0 or less turns the avatar guide off.
        if (avatarAutoGuideCardThreshold <= 0) {
            return;
        }
        // Example: with a threshold of 3 the first two calls store 1 and 2, and the third sets the
        // shown flag and shows the guide with times 3.
        int times = (Integer) SpUtil.get(AccountSPKey.avatarGuideCountKey(), 0) + 1;
        if (times >= avatarAutoGuideCardThreshold) {
            SpUtil.put(AccountSPKey.avatarGuideShownKey(), 1);
            pageViewRef.get().showAvatarGuide(times);
        } else {
            SpUtil.put(AccountSPKey.avatarGuideCountKey(), times);
        }
    }
}
