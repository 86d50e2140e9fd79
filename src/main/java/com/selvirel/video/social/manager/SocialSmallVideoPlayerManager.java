/*
 * Drives one small-video player inside a SocialSmallVideoPlayLayout and reports playback to an
 * OnSmallVideoPlayListener. setup builds the layout and registers for network events.
 * setCurrentVideoItem then shows the cover, reports stats for the previous item and clears the
 * counters, and calls requestPlay unless HOME_LIKE autoplay is switched off. requestPlay picks
 * between the offline cache, a no-network toast, WiFi playback and the mobile-data tips before
 * playCurrentVideo creates the player on first use and starts it. Player callbacks drive the
 * loading indicator, the cover and a clock that sums playingTime between startPlayTimer and
 * stopPlayTimer, while a one-second loop reports the PERCENT and PERCENT2 milestones.
 */
package com.selvirel.video.social.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.widget.SocialSmallVideoPlayLayout;
import com.weiqi.slog.SLog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class registers itself as the player's error and info listener in playCurrentVideo, and as
 * the layout's view listener in setup, so all player and button callbacks arrive here.
 */
public class SocialSmallVideoPlayerManager implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener, SocialSmallVideoPlayLayout.OnVideoViewListener {
    public static final String TAG = SocialSmallVideoPlayerManager.class.getSimpleName();

    /**
     * These values are compared with NetWorkChangeEvent.getState() and stored in networkState, so
     * a repeated event for the same state is ignored.
     */
    private static final int STATE_WIFI = 1001; // WIFI网络
    private static final int STATE_NO_NETWORK = 1002; // 无网络
    private static final int STATE_MOBILE = 1003; // 移动流量网络


    /**
     * START is sent on the first play of this manager and SCROLL on later ones. PERCENT and
     * PERCENT2 come from the progress loop, BREAK from reportBreak, COMPLETION then RESTART from
     * each completion, and END from release.
     */
    public enum Action {
        START, SCROLL, PERCENT, PERCENT2, BREAK, COMPLETION, RESTART, END
    }

    /**
     * HOME_LIKE is the only value tested in this class; it makes autoplay in setCurrentVideoItem
     * depend on two flags.
     */
    public enum From {
        SOCIAL_RECOMMEND, HOME_LIKE
    }

    private Context context;
    /**
     * Stays true until the first playCurrentVideo. It chooses START over SCROLL, blocks
     * reportBreak, and skips the stat report for a previous item that was never played.
     */
    private boolean isFirstStart = true;
    private From from;

    private SocialSmallVideoPlayLayout playLayout;
    /**
     * 播放事件回调
     */
    private OnSmallVideoPlayListener listener;
    /**
     * 当前视频数据
     */
    private VideoItemModel currentItem;
    /**
     * 主Handler，用于延迟操作
     */
    private WeakHandler handler;
    /**
     * 进度Handler，用于进度查询
     */
    private WeakHandler progressHandler;
    /**
     * 播放器
     */
    private QkdPlayer player;
    /**
     * 播放器配置参数
     */
    private QkmPlayOption playOption;
    /**
     * 播放次数
     */
    private int playCount;
    /**
     * 视频总时长
     */
    private long videoDuration;
    /**
     * 播放时长：画面真实播放帧的时间
     */
    private long playingTime;
    /**
     * 上一次开始计时的时间
     */
    private long lastTimestamp;
    private long seekPosition;
    /**
     * Set to true whenever playCurrentVideo or resume starts the player, and set to false by
     * pause.
     */
    private boolean isPausedByUser;
    /**
     * 是否已经完整播放完毕
     */
    private boolean isCompleted;
    /**
     * 是否还需上报PERCENT事件
     */
    private boolean isPercentReported;
    /**
     * 是否还需上报PERCENT2事件
     */
    private boolean isPercent2Reported;
    /**
     * 是否开始渲染画面
     */
    private boolean isRenderStarted;
    /**
     * 是否开始播放视频
     */
    private boolean isVideoStarted;
    /**
     * 是否在等待开始播放
     */
    private boolean isStartPending;
    /**
     * 是否已请求播放
     */
    private boolean isPlayRequested;
    /**
     * 播放器信息
     */
    private VideoPlayerInfo playerInfo;
    /**
     * 连接IP地址
     */
    private String connectIpAddr;
    /**
     * 封面图尺寸参数
     */
    private ResizeOptions resizeOptions;
    /**
     * 网络状态，用于管理wifi、流量、断网状态的切换
     */
    private int networkState;
    /**
     * 是否包含错误状态
     */
    private boolean hasError;
    /**
     * Holds the last code passed to onError. It is cleared by requestPlay and resetCounters, and
     * resume checks it for -90006.
     */
    private int errorCode;
    /**
     * 播放器版本
     */
    private String playerVersion;
    /**
     * 流量策略
     */
    private int flowStrategy;

    /**
     * Must be called before any other method, since playLayout and playOption are created here and
     * used without null checks. The cover size is one third of ScreenUtil.getScreenWidth() and ScreenUtil.getScreenHeight().
     */
    public void setup(Context context, From from, OnSmallVideoPlayListener listener) {
        // Read once per setup. The switch statements in requestPlay and showFlowTips branch on
        // this value.
        flowStrategy = AbTestManager.getInstance().getMobilePlayRemind();
        this.context = context;
        this.from = from;
        // For example, a 1080x2340 screen gives a 360x780 cover request, which setCurrentVideoItem
        // passes to LoadImageUtil.getResizeUrl.
        resizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3);
        playLayout = new SocialSmallVideoPlayLayout(context);
        playLayout.setListener(this);
        // Registration is what lets onNetWorkChangeEvent receive events. The isRegistered guard
        // avoids the exception EventBus throws when the same subscriber registers twice.
        registerEventBus(context);
        this.listener = listener;
        playOption = new QkmPlayOption();
    }

    public void reset() {
        // The player is kept for reuse; it is only stopped, and only when it is playing.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // With isPlayRequested false, onNetWorkChangeEvent ignores network changes until
        // requestPlay runs again.
        isPlayRequested = false;
        isVideoStarted = false;
        isStartPending = false;
        cancelLoadingTip();
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        playLayout.resetCoverImg();
        setVideoVisibility(false);
        hideCenterTips();

        // Adds any open interval to playingTime so the time before the reset is still counted.
        stopPlayTimer();
    }

    public void playUrlIfAllowed(String url, QkmPlayOption option) {
        // Preloading happens on WiFi, or on any network when the mobile-preload test flag is on.
        // The player is created only in playCurrentVideo, so a call before the first play does
        // nothing.
        if (AbTestManager.getInstance().isMobilePreloadEnabled() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
            if (!TextUtils.isEmpty(url) && player != null) {
                player.preload(url, option);
            }
        }
    }

    public void setVideoVisibility(boolean visibility) {
        if (playLayout == null) return;

        playLayout.setVideoGoneVisibility(visibility);
    }

    public ViewGroup getPlayLayout() {
        return playLayout;
    }

    /**
     * The pending flag is set only from outside this class and is cleared by reset, resetPlayer
     * and playCurrentVideo.
     */
    public void setStartPending(boolean startPending) {
        this.isStartPending = startPending;
    }

    public boolean isStartPending() {
        return isStartPending;
    }

    public void resume() {
        // Only a paused, prepared or preparing player is resumed; in any other state this method
        // does nothing, and the play timer is not started either.
        if (player != null && (player.getPlayState() == IQkmPlayer.PlayState.STATE_PAUSED
                || player.getPlayState() == IQkmPlayer.PlayState.STATE_PREPARED
                || player.getPlayState() == IQkmPlayer.PlayState.STATE_PREPARING)) {
            // After an error with code -90006, the tip is removed and the whole request path runs
            // again, including its network checks, instead of simply starting the player.
            if (errorCode == -90006) {
                if (playLayout != null) {
                    playLayout.removeCenterTips();
                }
                requestPlay();
            } else {
                if (player != null) {
                    player.start();
                    isPausedByUser = true;
                }
            }
            startPlayTimer();
        }
    }

    /**
     * isReportBlock asks the player to flush its play data through reportPlayData. The network
     * handler passes false here.
     */
    public void pause(boolean isReportBlock) {
        if (player != null) {
            player.pause();
            isPausedByUser = false;
            if(isReportBlock) {
                player.reportPlayData();
            }
        }
        stopPlayTimer();
    }

    /**
     * The timers are stopped and END is reported while the player still has its position, before
     * it is reset and released. Because the EventBus subscription is dropped, setup must run again
     * before network events are handled.
     */
    public void release() {
        isRenderStarted = false;
        stopPlayTimer();
        stopProgressTimer();
        // The END duration is the current position in milliseconds, or "0" when no player was ever
        // created.
        reportAction(Action.END, String.valueOf(player != null ? player.getCurrentPosition() : 0L));
        reportPlayStat();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (player != null) {
            player.setKeepScreenOn(false);
            player.reset();
            player.release();
        } else {
            // The layout is destroyed here only when no player exists, that is, when
            // playCurrentVideo never ran.
            if (playLayout != null) {
                playLayout.onDestroy();
            }
        }

        cancelLoadingTip();
        hideCenterTips();
    }

    /**
     * Unlike setCurrentVideoItem, this keeps currentItem, playCount and the timers; it only clears
     * the started and pending flags and resets the player.
     */
    public void resetPlayer() {
        SLog.d(TAG, "resetVideoPlayer");
        isVideoStarted = false;
        isStartPending = false;
        if (player != null) {
            player.setKeepScreenOn(false);
            player.reset();
        }
    }

    /**
     * 设置当前播放的视频
     */
    public void setCurrentVideoItem(VideoItemModel videoItemModel, VideoPlayerInfo info) {
        // Invalid input is logged and ignored, so the previous item, player state and counters
        // stay as they were.
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId())
                || videoItemModel.getVideoInfo() == null || info == null) {
            SLog.d(TAG, "setCurrentVideoItem videoItemModel data check error");
            return;
        }
        if (player != null) {
            // The old stream is reset before the item is swapped, so its callbacks no longer
            // describe the new video.
            player.reset();
        }
        currentItem = videoItemModel;
        playerInfo = info;
        boolean isVerticalVideo = PlayerUtils.isVerticalVideo(PlayerUtils.selectVideoInfo(currentItem.getVideoInfo()));
        // The cover orientation comes from the same selectVideoInfo choice that playCurrentVideo
        // later uses for center-crop.
        playLayout.setCoverImage(isVerticalVideo, LoadImageUtil.getResizeUrl(videoItemModel.getFirstCoverImgUrl(), resizeOptions.width, resizeOptions.height));
        playLayout.showCoverImg();

        SLog.d(TAG, "setCurrentVideoItem vId:" + videoItemModel.getId() + " title:" + videoItemModel.getTitle());

        // Reports the count and duration of the previous item before resetPlayerData clears them.
        // Before any play there is nothing to report.
        if (!isFirstStart) {
            reportPlayStat();
        }
        resetPlayerData();

        // On HOME_LIKE, autoplay needs both the test flag and AccountInstance.isAutoPlayAllowed.
        // Otherwise the cover is shown, no play is requested and isPlayRequested keeps its old
        // value.
        if (from == From.HOME_LIKE && (!AbTestManager.getInstance().isSocialAutoPlayEnabled() || !AccountInstance.isAutoPlayAllowed)) {
            return;
        }
        requestPlay();
    }

    public void setMuted(boolean isMuted) {
        if (player == null) return;
        player.setSilent(isMuted);
    }

    /**
     * The checks run in this order: offline cache first, then no network, then WiFi, then the
     * mobile-data branches. isPlayRequested is set even when the no-network toast stops the
     * request.
     */
    private void requestPlay() {
        errorCode = 0;
        isPlayRequested = true;
        // A cached file plays without any network check, and playCurrentVideo also prefers this
        // path over the stream URL.
        if (currentItem != null && !TextUtils.isEmpty(currentItem.getOfflineCachePath())) {
            playCurrentVideo();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            showToast("当前无网络，请检查网络后重试！");
            return;
        }
        if (NetworkUtil.isWifi(ContextUtil.getContext())) {
            playCurrentVideo();
        } else {
            // noWifiNotify is true only when "wifi_notify" is false and "key_play_no_wifi_next" is
            // true. The second key is saved when the user taps continue (what 1 in
            // onCenterButtonClick), so the first mobile request shows the flow tips and later ones
            // take the toast branch.
            boolean noWifiNotify = !SpUtil.getBoolean("wifi_notify", false) &&
                    SpUtil.getBoolean("key_play_no_wifi_next" ,false);
            // The cast requires ContextUtil.getContext() to be a ContextWrapper; any other context
            // would throw ClassCastException.
            if (NetworkUtil.isMobile((ContextWrapper) ContextUtil.getContext()) && !noWifiNotify) {
                showFlowTips();
            } else if ((NetworkUtil.isMobile((ContextWrapper) ContextUtil.getContext())) && !PlayerViewManager.getInstance().isMobileTipShown()) {
                boolean isQuickFlow = AbTestManager.getInstance().isQuickFlowEnabled();
                switch (flowStrategy) {
                    case 1:
                        PlayerViewManager.getInstance().setMobileTipShown(true);
                        ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                        break;
                    case 2:
                        PlayerViewManager.getInstance().setMobileTipShown(true);
                        ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                        break;
                    case 3:
                        break;
                    default:
                        ToastUtil.show(isQuickFlow ? String.format("极速省流中，预计消耗%s流量", getFlowSizeText(true)) : String.format("播放视频将消耗%s流量", getFlowSizeText(false)));
                }
                playCurrentVideo();
            } else {
                playCurrentVideo();
            }
        }
    }

    private void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        MsgUtilsWrapper.showToast(context, msg);
    }

    public boolean isVideoStarted() {
        return isVideoStarted;
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    /**
     * 播放当前视频
     */
    public void playCurrentVideo() {
        if (currentItem == null) return;
        // START or SCROLL is reported before the player exists, so on the very first call the
        // position argument is an empty string.
        reportAction(isFirstStart ? Action.START : Action.SCROLL, null);

        if (player == null) {
            // The player is created once per manager. Listeners and the version string are set up
            // only here, and the version is reused in every report.
            player = new QkdPlayer(playLayout.getVideoView(), true, false);
            player.setKeepScreenOn(true);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
            playerVersion = player.getPlayerVersion();
        }
        player.reset();

        VideoModel.VideoRes res = PlayerUtils.selectVideoInfo(currentItem.getVideoInfo());
        playOption.p2pType = currentItem.getP2pType();
        // 设置页面标识
        playOption.pageName = String.valueOf(1003);
        player.setCenterCrop(PlayerUtils.isVerticalVideo(res));
        // The URL is the offline path if present, else the selected resolution's URL, else an
        // empty string when no resolution was selected.
        String videoUrl = !TextUtils.isEmpty(currentItem.getOfflineCachePath()) ? currentItem.getOfflineCachePath() : res == null ? "" : res.getUrl();
        player.play(videoUrl, playOption);
        isFirstStart = false;
        isVideoStarted = true;
        isPausedByUser = true;
        isStartPending = false;
        // The clock starts at play() time; onRenderStart restarts it because startPlayTimer
        // overwrites lastTimestamp without adding the open interval.
        startPlayTimer();

        cancelLoadingTip();
        // Cancelling first ensures at most one delayed loading callback is pending.
        postLoadingTip();
        startProgressTimer();
    }

    /**
     * The 500 ms delay keeps quick starts and short buffers from flashing the loading state. The
     * callback is skipped while a center tip is visible.
     */
    private void postLoadingTip() {
        if (handler == null) {
            handler = new WeakHandler();
        }
        handler.postDelayed(()-> {
            if (listener != null && (playLayout == null || !playLayout.isCenterTipsVisibility())) {
                listener.onLoadingChanged(true);
            }
        }, 500);
    }

    private void cancelLoadingTip() {
        if (handler != null) {
            // A null token removes every pending runnable on this handler; it only ever carries
            // the loading callback.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerEventBus(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void reportAction(Action action, String duration) {
        if (listener != null) {
            // Arguments are the action, the caller's duration, the current playCount, and the
            // player position, or an empty string when there is no player.
            listener.onPlayAction(action, duration, String.valueOf(playCount), player != null ? String.valueOf(player.getCurrentPosition()) : "");
        }
    }

    private void resetPlayerData() {
        SLog.d(TAG, "resetPlayerData");
        // playCount starts at 1 for each item and onCompletion increments it, so loops are
        // numbered 1, 2, 3 and so on.
        playCount = 1;
        videoDuration = 0;
        playingTime = 0;
        // true means the milestone is still to be reported; checkPlayProgress sets it to false
        // after reporting once.
        isPercentReported = true;
        isPercent2Reported = true;
        isCompleted = false;
        isRenderStarted = false;
        isVideoStarted = false;
        // The progress loop stops here and is started again by playCurrentVideo.
        stopProgressTimer();
        resetCounters();
    }

    /**
     * Strategies 1 and default show center tip type 1 and wait for a tap. Strategy 2 toasts once
     * per shared flag and plays, and strategy 3 plays at once. Every strategy notifies the
     * listener afterwards.
     */
    private void showFlowTips() {
        if (playLayout != null) {
            boolean isQuickFlow = AbTestManager.getInstance().isQuickFlowEnabled();
            switch (flowStrategy) {
                case 1:
                    playLayout.setCenterTips(1,
                            String.format(isQuickFlow ? "已开启省流模式\n播放消耗超过%s流量" : "播放视频将消耗%s流量", getFlowSizeText(isQuickFlow)), "继续播放");
                    break;
                case 2:
                    if (!PlayerViewManager.getInstance().isMobileTipShown()) {
                        PlayerViewManager.getInstance().setMobileTipShown(true);
                        ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                    }
                    playCurrentVideo();
                    break;
                case 3:
                    playCurrentVideo();
                    break;
                default:
                    playLayout.setCenterTips(1,
                            String.format(isQuickFlow ? "已开启省流模式\n播放消耗超过%s流量" : "播放视频将消耗%s流量", getFlowSizeText(isQuickFlow)), "继续播放");
            }
            if (listener != null) {
                listener.onPlayStateChanged();
                listener.onFlowTipsShown();
            }
        }
    }

    private void hideCenterTips() {
        if (playLayout != null) {
            Log.d(TAG, "hidden center tips");
            playLayout.removeCenterTips();
        }
    }

    /**
     * For a size of "10M" at 30% progress: 10 * 70 * 0.01 = 7.0, which formats as "7" and parses
     * back to 7.0, giving "7.0M", or "3.5M" in quick-flow mode. The last character is treated as
     * the unit, and the result never goes below 0.1.
     */
    private String getFlowSizeText(boolean isQuickFlowEnabled) {
        // "2M" is used when there is no player info or size text.
        if (playerInfo == null || TextUtils.isEmpty(playerInfo.size)) {
            return "2M";
        }
        String text = playerInfo.size;
        String temp = text.substring(0, text.length() - 1);
        try {
            float size = Float.parseFloat(temp) * (100 - getProgressPercent()) * 0.01F;
            if (size < 0.1) {
                size = 0.1f;
            }
            String sizeText = new DecimalFormat("0.0").format(size);
            if (sizeText.endsWith(".0")) {
                sizeText = sizeText.substring(0, sizeText.length() - 2);
            }
            size = Float.parseFloat(sizeText);
            if (isQuickFlowEnabled) {
                size = Float.parseFloat(sizeText) * 0.5f;
            }
            return size + text.substring(text.length() - 1);
        } catch (Exception e) {
            // If parsing fails, the catch tries half the full number. If that parse also fails, it
            // returns the raw size text.
            try {
                return (Float.parseFloat(temp) / 2) + text.substring(text.length() - 1);
            } catch (NumberFormatException ignore) {
                return playerInfo.size;
            }
        }
    }

    private int getProgressPercent() {
        if (player == null) {
            return 0;
        }
        // The percentage is truncated; for example, 15000 ms of a 60000 ms video gives 25.
        return (int) (player.getCurrentPosition() * 1.0f / player.getDuration() * 100);
    }

    private void startProgressTimer() {
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        // post runs the first check at once, and each check then schedules the next one 1000 ms
        // later.
        progressHandler.post(()-> checkPlayProgress());
    }

    private void stopProgressTimer() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            // Pending checks are removed and the handler dropped, so startProgressTimer builds a
            // fresh one.
            progressHandler = null;
        }
    }

    private void checkPlayProgress() {
        long current = player.getCurrentPosition();
        // videoDuration is set only in onPrepared, so no milestone can fire before the player is
        // prepared.
        if (current > 0 && videoDuration > 0) {
            int percent = (int) (current * 1.0f / videoDuration * 100);
            // PERCENT fires at 80 to 100% or after 30 s of position, and PERCENT2 at 80% or after
            // 4 s. On a 60 s video, PERCENT2 fires at 4 s (6%) and PERCENT at 30 s; on a 10 s
            // video both fire at 8 s.
            if (isPercentReported && ((percent >= 80 && percent <= 100) || current >= 1000 * 30)) {
                isPercentReported = false;
                reportAction(Action.PERCENT, String.valueOf(current));
            }
            if (isPercent2Reported && (percent >= 80 || current >= 1000 * 4)) {
                isPercent2Reported = false;
                reportAction(Action.PERCENT2, String.valueOf(current));
            }
        }
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        progressHandler.postDelayed(()-> checkPlayProgress(), 1000L);
    }

    @Override
    public void onPrepared() {
        SLog.d(TAG, "onPrepared mVideoDuration:" + videoDuration);
        if (player != null) {
            // Until this runs, videoDuration is 0, and so is the duration in COMPLETION, RESTART
            // and the stat reports.
            videoDuration = player.getDuration();
        }
        isCompleted = false;
    }

    @Override
    public void onRenderStart() {
        SLog.d(TAG, "player onRenderStart");
        // A successful render clears hasError, which the WiFi branch of onNetWorkChangeEvent uses
        // to decide whether to restart.
        isRenderStarted = true;
        hasError = false;
        if (listener != null) {
            listener.onPlayStateChanged();
        }
        playLayout.hideCoverImg();
        cancelLoadingTip();
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        // Resetting the clock here means playingTime counts from the first rendered frame, not
        // from play().
        startPlayTimer();
    }

    @Override
    public void onBufferingStart(int bufferPercentage) {
        SLog.d(TAG, "onBufferingStart");
        // The loading tip is scheduled again and the clock is paused, so buffering time is left
        // out of playingTime.
        cancelLoadingTip();
        postLoadingTip();

        stopPlayTimer();
    }

    @Override
    public void onBufferingEnd(int duration) {
        SLog.d(TAG, "onBufferingEnd");
        cancelLoadingTip();
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        startPlayTimer();
    }

    @Override
    public void onSeekStart(int type) {
        if (listener != null) {
            // Seeking shows the loading state at once, without the 500 ms delay, unless a center
            // tip is showing.
            if (playLayout == null || !playLayout.isCenterTipsVisibility()) {
                listener.onLoadingChanged(true);
            }
        }
        stopPlayTimer();
    }

    @Override
    public void onSeekLoadComplete(int duration) {
        seekPosition = duration;

        if (listener != null) {
            listener.onLoadingChanged(false);
        }

        startPlayTimer();
    }

    @Override
    public void onCompletion(boolean needRestart, int reason) {
        SLog.d(TAG, "player onCompletion b:" + needRestart + " i:" + reason);
        // Order matters: the clock stops, COMPLETION and the stat report carry the current count,
        // and RESTART carries the incremented one. On the first loop, COMPLETION sends "1" and
        // RESTART sends "2".
        stopPlayTimer();
        reportAction(Action.COMPLETION, String.valueOf(videoDuration));
        reportPlayStat();
        playCount++;
        isCompleted = true;
        reportAction(Action.RESTART, String.valueOf(videoDuration));
    }

    public void reportBreak() {
        // BREAK needs a player and at least one play since this manager was set up.
        if (player == null || isFirstStart) return;

        stopPlayTimer();
        reportAction(Action.BREAK, String.valueOf(player.getCurrentPosition()));
    }

    @Override
    public void onReportPlayData(QkmPlayData playData) {
        SLog.d(TAG, "player onReportPlayData");
        // The IP is saved before the listener check, so it is kept even when no listener is set.
        connectIpAddr = playData.mConnectIpAddr;
        if (listener == null) return;
        VideoReportInfo reportInfo = new VideoReportInfo();
        reportInfo.url = playData.mPlayUrl;
        if (currentItem != null) {
            reportInfo.contentId = currentItem.getId();
        }
        reportInfo.videoType = "smallVideo";
        // Stall counts and times, per-phase startup costs and seek stats are copied from the
        // player's report into the listener's VideoReportInfo.
        reportInfo.blockNum = playData.mCaton.mTimes;
        reportInfo.blockTime = playData.mCaton.mCostTm;
        reportInfo.durationTime = playData.mPlayedTime;
        reportInfo.dnsUseTime = playData.mDnsParser.mCost1;
        reportInfo.ipUseTime = playData.mConnect.mCost1;
        reportInfo.firstPackageUseTime = playData.mFirstPkgRcv.mCost1;
        reportInfo.firstRenderArrUseTime = playData.mFirstVidRcv.mCost1;
        reportInfo.firstRenderComUseTime = playData.mFirstVidRender.mCost1;
        reportInfo.playerVersion = playerVersion;
        reportInfo.seekNum = playData.mSeek.mTimes;
        reportInfo.seekTime = playData.mSeek.mCostTm;
        reportInfo.connectIpAddr = playData.mConnectIpAddr;
        reportInfo.playerExtMap = playData.mExtMap;
        listener.onReportData(reportInfo);
    }

    @Override
    public void onReplay(boolean should) {
        SLog.d(TAG, "onReplay b:" + should);
    }

    @Override
    public void onCenterButtonClick(View view, int what) {
        if (listener != null) {
            listener.onCenterTipClicked();
        }
        // what 1 saves key_play_no_wifi_next so later mobile requests skip the center tip, then
        // plays directly without going through requestPlay. what 2 retries through requestPlay and
        // its network checks.
        switch (what) {
            case 1:
                SpUtil.put("key_play_no_wifi_next", true);
                playCurrentVideo();
                break;
            case 2:
                requestPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackButtonClick(View view) {
        if (listener == null) return;
        listener.onBackClicked(view);
    }

    @Override
    public void onAudioFocusChanged(int type) {

    }

    @Override
    public void onError(int code) {
        // The clock stops first so the failed period is not counted.
        stopPlayTimer();
        if (listener != null) {
            VideoReportInfo reportInfo = new VideoReportInfo();
            reportInfo.playerVersion = playerVersion;
            // playerInfo is set together with currentItem in setCurrentVideoItem, which any play
            // requires.
            reportInfo.url = playerInfo.url;
            if (playLayout != null && playLayout.getVideoView() != null) {
                QkmPlayData playData = playLayout.getVideoView().getPlayDat();
                reportInfo.connectIpAddr = playData.mConnectIpAddr;
                reportInfo.isUsingAVCHW = playData.mUsingAVCHWDec;
                reportInfo.playerExtMap = playData.mExtMap;
            }
            reportInfo.playErrorCode = code;
            listener.onPlayError(reportInfo);
        }
        // Saved so resume can tell the -90006 case apart.
        errorCode = code;
        Log.d(TAG, "player error");
        hasError = true;
        playLayout.setCenterTips(2, "视频加载失败", "点击重试");
        if (listener != null) {
            listener.onLoadingChanged(false);
            listener.onPlayStateChanged();
            listener.onFlowTipsShown();
        }
    }

    @Override
    public void onInfo(int code) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int word, int hord) {

    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * 播放时长累加
     */
    private void startPlayTimer() {
        // Overwrites any open interval without adding it; only stopPlayTimer adds time.
        lastTimestamp = SystemClock.elapsedRealtime();
    }

    private void stopPlayTimer() {
        // A zero value means the clock is stopped, so repeated stops add nothing. For example, a
        // start at 10000 ms and a stop at 13500 ms add 3500 ms.
        if (lastTimestamp > 0) {
            playingTime += SystemClock.elapsedRealtime() - lastTimestamp;
            lastTimestamp = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Network changes are ignored for cached files, before any play request, and after the
        // video has completed.
        if (currentItem != null && !TextUtils.isEmpty(currentItem.getOfflineCachePath())) {
            return;
        }
        if (!isPlayRequested) return;

        if (isCompleted) {
            return;
        }
        if (event.getState() == STATE_NO_NETWORK) {
            // Each branch returns early when the state equals the cached networkState, so only
            // real transitions act.
            if (STATE_NO_NETWORK == networkState) {
                return;
            }
            networkState = STATE_NO_NETWORK;
            SLog.i(TAG, "当前无网络");
            stopPlayTimer();
        } else if (event.getState() == STATE_MOBILE) {
            if (STATE_MOBILE == networkState) {
                return;
            }
            networkState = STATE_MOBILE;
            SLog.i(TAG, "当前网络为流量");

            // Playback pauses without reporting play data, then the flow tips follow. Strategies 2
            // and 3 in showFlowTips restart playback at once through playCurrentVideo.
            pause(false);
            showFlowTips();
        } else if (event.getState() == STATE_WIFI) {
            if (STATE_WIFI == networkState) {
                return;
            }
            networkState = STATE_WIFI;
            SLog.i(TAG, "当前网络为WIFI mIsVideoStart:" + isVideoStarted + " mIsRenderStart:" + isRenderStarted);
            hideCenterTips();
            // Playback restarts only when nothing has started yet, or when a rendered video later
            // hit an error. A paused, healthy video just loses its tip and stays paused.
            if (!isVideoStarted || (isRenderStarted && hasError)) {
                playCurrentVideo();
            }
        }
    }

    private void reportPlayStat() {
        if (listener != null) {
            // Both values are sent as strings. The duration is 0 when the player never prepared.
            listener.onPlayStat(String.valueOf(playCount), String.valueOf(videoDuration));
        }
    }

    private void resetCounters() {
        // Clears the same playingTime and videoDuration as resetPlayerData, and also errorCode.
        playingTime = 0;
        videoDuration = 0;
        errorCode = 0;
    }

    /**
     * The listener receives loading, state, error and report events from this manager. Every call
     * in this class checks the listener for null first.
     */
    public interface OnSmallVideoPlayListener {
        /**
         * 加载状态改变时回调
         *
         * @param isLoading 是否加载中
         */
        void onLoadingChanged(boolean isLoading);

        /**
         * 播放状态改变时回调
         */
        void onPlayingChanged(boolean isPlaying);

        /**
         * 播放统计信息
         *
         * @param videoDuration 视频时长
         */
        void onPlayStat(String playCount, String videoDuration);

        /**
         * 上报动作
         *
         * @param duration 当前时间点
         */
        void onPlayAction(Action action, String duration, String playCount, String playerDuration);

        /**
         * Called from both showFlowTips and onError, whenever a center tip is put on screen.
         */
        void onFlowTipsShown();

        /**
         * 上报播放错误
         */
        void onPlayError(VideoReportInfo reportInfo);

        /**
         * 上报播放数据
         */
        void onReportData(VideoReportInfo reportInfo);

        /**
         * 播放器状态变化
         */
        void onPlayStateChanged();

        /**
         * 中间提示事件
         */
        void onCenterTipChanged(int type);

        /**
         * 返回键点击事件
         */
        void onBackClicked(View view);

        /**
         * 中间提示点击事件：继续播放 或 重试
         */
        void onCenterTipClicked();
    }

    /** Shows (or removes) the load-failed tip over the page, e.g. when the video is gone. */
    public void showError(boolean show) {
        if (playLayout == null) {
            return;
        }
        if (show) {
            // Setting hasError here lets a later WiFi event restart a video that had already
            // rendered.
            hasError = true;
            playLayout.setCenterTips(SocialSmallVideoPlayLayout.CENTER_TIPS_TYPE_LOAD_FAILED, "视频加载失败", "点击重试");
        } else {
            playLayout.removeCenterTips();
        }
    }
}
