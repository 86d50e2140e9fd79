/*
 * Runs the view-once flow for a social image or video message shown in a PhotoDraweeLayout. open()
 * stores the layout and item, reads the limits and, when online, requests the message's limit
 * state. Replies arrive as SocialEvent posts on the default EventBus and are kept only when their
 * requestId matches the latest request. Type 212 carries the limit state, which shows either a
 * destroyed state or a first prompt whose tap requests the content. Type 213 carries the content,
 * which is loaded as an image or handed to the listener as a video id. Failures show a deleted
 * state, or a toast followed by the retry prompt.
 */
package com.selvirel.video.social.manager;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialLimitImgModel;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeView;
import com.selvirel.video.social.commom.ImgControllerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 阅后即焚
 */
public class ImgReadDestroyManager {

    private PhotoDraweeLayout photoLayout;
    /**
     * Key sent with both requests; when it is empty, neither request is sent.
     */
    private String messageKey;
    /**
     * Noun put into user-facing messages: "视频" for item type 2, "照片" for anything else.
     */
    private String mediaLabel;
    private int firstLimit;
    private int secondLimit;
    private int thirdLimit;
    /**
     * Set by the first final-image callback and never cleared here, so the view-once prompt
     * appears at most once per manager.
     */
    private boolean imageLoaded;
    private SocialItemModel socialItem;
    /**
     * Latest outgoing request; each new request replaces it, so replies to earlier ones no longer
     * match and are dropped.
     */
    private EMRequest request;
    private OnReadDestroyListener listener;

    public ImgReadDestroyManager() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * socialItem must be non-null since it is read straight away. With no network, a toast is
     * shown and the layout is left as it was, with no request sent.
     */
    public void open(PhotoDraweeLayout photoLayout, SocialItemModel socialItem) {
        this.photoLayout = photoLayout;
        this.messageKey = socialItem.getMessageKey();
        this.socialItem = socialItem;
        this.mediaLabel = socialItem.getItemType() == 2 ? "视频" : "照片";
        firstLimit = AbTestManager.getInstance().getReadDestroyFirstLimit();
        secondLimit = AbTestManager.getInstance().getReadDestroyImageLimit();
        thirdLimit = AbTestManager.getInstance().getReadDestroyVideoLimit();
        secondLimit = 0;
        thirdLimit = 0;
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            ToastUtil.show("当前无网络，请检查网络！");
            return;
        }
        this.photoLayout.setWhiteBgVisibility(true);
        requestLimitInfo();
    }

    private void requestLimitInfo() {
        if (TextUtils.isEmpty(messageKey)) {
            return;
        }
        request = QkdApi.getSocialApi().requestQuaternaryByText(messageKey);
    }

    private void requestImage() {
        if (TextUtils.isEmpty(messageKey)) {
            return;
        }
        // Image items (type 1) send secondLimit; every other type sends thirdLimit.
        request = QkdApi.getSocialApi().requestByTextAndInt(messageKey, socialItem.getItemType() == 1 ? secondLimit : thirdLimit);
    }

    /**
     * POSTING runs the handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // Limit-state reply. A failure or empty data is silently ignored, and the layout stays
            // on its white background.
            case 212:
                if (event.success && event.data != null) {
                    SocialLimitImgResponse response = (SocialLimitImgResponse) event.data;
                    if (response == null) {
                        return;
                    }
                    SocialLimitImgModel imgModel = response.getData();
                    if (imgModel == null) {
                        return;
                    }
                    showLimitState(imgModel);
                }
                break;
            // Content reply. A failed event passes its own code and message to handleError; a null
            // response or data uses code -1 with a retry message.
            case 213:
                if (!event.success) {
                    handleError(event.code, event.msg);
                } else {
                    SocialLimitImgResponse response = (SocialLimitImgResponse) event.data;
                    if (response == null) {
                        handleError(-1, String.format("%s加载失败，重试一下呢", mediaLabel));
                        return;
                    }
                    SocialLimitImgModel imgModel = response.getData();
                    if (imgModel == null) {
                        handleError(-1, String.format("%s加载失败，重试一下呢!", mediaLabel));
                        return;
                    }
                    showContent(imgModel);
                }
                break;
        }
    }

    private void showLimitState(SocialLimitImgModel imgModel) {
        if (photoLayout == null) {
            return;
        }
        // An unavailable item is reported with from "3". Both branches pick the image URL for type
        // 1 and the video cover for other types, with style "1" or "2" to match.
        if (!imgModel.isAvailable()) {
            //阅后即焚
            photoLayout.showLimitDestroy();
            if (socialItem != null) {
                ReportUtil.reportLimitImage(new ReportInfo()
                        .setUrl(socialItem.getItemType() == 1 ?
                                socialItem.getImageModel().getUrl() : socialItem.getVideoModel().getCoverImgUrl())
                        .setFrom("3")
                        .setStyle(socialItem.getItemType() == 1 ? "1" : "2")
                        .setAction("1"));
            }
            return;
        }
        // An available item is reported with action "1" when the prompt is shown, and again with
        // action "2" when it is tapped.
        if (socialItem != null) {
            ReportUtil.reportLimitImage(new ReportInfo()
                    .setUrl(socialItem.getItemType() == 1 ?
                            socialItem.getImageModel().getUrl() : socialItem.getVideoModel().getCoverImgUrl())
                    .setFrom("1")
                    .setStyle(socialItem.getItemType() == 1 ? "1" : "2")
                    .setAction("1"));
        }
        // The tap re-checks the network, because the prompt may stay up after the connection
        // drops, and only then requests the content.
        photoLayout.showLimitFirst(firstLimit, secondLimit, v -> {
            if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                ToastUtil.show(String.format("当前无网络，无法加载%s，请检查网络！", mediaLabel));
                return;
            }
            if (socialItem != null) {
                ReportUtil.reportLimitImage(new ReportInfo()
                        .setUrl(socialItem.getItemType() == 1 ?
                                socialItem.getImageModel().getUrl() : socialItem.getVideoModel().getCoverImgUrl())
                        .setFrom("1")
                        .setStyle(socialItem.getItemType() == 1 ? "1" : "2")
                        .setAction("2"));
            }
            requestImage();
        });
    }

    private void showContent(SocialLimitImgModel imgModel) {
        PhotoDraweeView photoView = photoLayout.getPhotoDraweeView();
        if (photoView == null) {
            return;
        }
        if (socialItem == null) {
            return;
        }
        // Type 1 loads the returned URL into the photo view; type 2 switches the layout to video
        // and passes the video id on. Other types do nothing.
        switch (socialItem.getItemType()) {
            case 1:
                LoadImageUtil.loadImage(photoView, LoadImageUtil.resolveImageUrl(imgModel.getUrl()), 0, new ResizeOptions(ScreenUtil.getResizeSize(0), ScreenUtil.getResizeSize(0)), null, 0, new ImgControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // The final-image callback can fire more than once, so the imageLoaded
                        // guard keeps the watch prompt to a single display.
                        if (imageLoaded) {
                            return;
                        }
                        if (socialItem == null) {
                            return;
                        }
                        if (photoLayout == null) {
                            return;
                        }
                        imageLoaded = true;
                        //显示查看一次
                        photoLayout.showLimitWatch(() -> {
                            LoadImageUtil.loadImage(photoView, LoadImageUtil.resolveImageUrl(socialItem.getImageModel().getUrl()),
                                    0, new ResizeOptions(ScreenUtil.getResizeSize(0), ScreenUtil.getResizeSize(0)), null, 0, photoView, false);
                        });
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        //图片加载失败
                        handleError(-1, String.format("%s加载失败，重试一下呢~", mediaLabel));
                    }
                }, false);
                break;
            // The listener is told to play only when it is set and the reply has a non-empty video
            // id.
            case 2:
                //阅后即焚视频消息
                if (photoLayout != null) {
                    photoLayout.showVideo();
                }
                //播放阅后即焚视频
                if (listener != null && !TextUtils.isEmpty(imgModel.getVideoId())) {
                    listener.onPlayVideo(imgModel.getVideoId());
                }
                break;
        }
    }

    private void handleError(int code, String msg) {
        if (photoLayout == null) {
            return;
        }
        // Error code -8000 or the message "资源不存在" shows the deleted state; the boolean passed
        // tells it whether the item is an image, and tapping it calls onCloseImg. Any other error
        // shows its message and restores the first prompt, so the user can retry through
        // requestImage.
        if (code == -8000 || TextUtils.equals(msg, "资源不存在")) {
            photoLayout.showDelete(socialItem != null && socialItem.getItemType() == 1, v -> {
                if (listener != null) {
                    listener.onCloseImg();
                }
            });
        } else {
            ToastUtil.show(msg);
            photoLayout.showLimitFirst(firstLimit, secondLimit, v -> {
                if (socialItem != null) {
                    ReportUtil.reportLimitImage(new ReportInfo()
                            .setUrl(socialItem.getItemType() == 1 ?
                                    socialItem.getImageModel().getUrl() : socialItem.getVideoModel().getCoverImgUrl())
                            .setFrom("1")
                            .setStyle(socialItem.getItemType() == 1 ? "1" : "2")
                            .setAction("2"));
                }
                requestImage();
            });
        }
    }

    /**
     * Without a listener, video playback and closing are skipped silently.
     */
    public void setListener(OnReadDestroyListener listener) {
        this.listener = listener;
    }

    public interface OnReadDestroyListener {

        void onPlayVideo(String videoId);

        void onCloseImg();
    }
}
