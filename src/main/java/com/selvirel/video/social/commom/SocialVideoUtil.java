/*
 * Helpers for VideoItemModel data in social lists: a playable-MP4 check, conversion to an
 * OfflineVideoEntity, binding an item into a SocialAdapter view holder, and removing items of type
 * 4 from a list. The check and the conversion share the same gate. They need a non-empty id and
 * title, plus a VideoRes from getUsableVideoResDependOnNewWork(true) that has a non-empty URL.
 */
package com.selvirel.video.social.commom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.social.view.adapter.SocialAdapter;

import java.util.Iterator;
import java.util.List;

public class SocialVideoUtil {

    /**
     * True only when that gate passes and the chosen resource's file type is exactly "mp4"; the
     * comparison is case-sensitive.
     */
    public static boolean isPlayableMp4(VideoItemModel itemModel) {
        if (itemModel == null || TextUtils.isEmpty(itemModel.getId()) || TextUtils.isEmpty(itemModel.getTitle())) {
            return false;
        }
        VideoModel.VideoRes videoRes = getUsableVideoRes(itemModel.getVideoInfo(), true);
        return videoRes != null && !TextUtils.isEmpty(videoRes.getUrl())
                && TextUtils.equals(videoRes.getFileType(), "mp4");
    }

    /**
     * Returns null for a null model; otherwise the choice of resource is left to the model, with
     * the flag passed through.
     */
    public static VideoModel.VideoRes getUsableVideoRes(VideoModel videoModel, boolean available) {
        if (videoModel != null) {
            return videoModel.getUsableVideoResDependOnNewWork(available);
        }
        return null;
    }

    /**
     * Returns null when the gate fails. Otherwise the entity starts with currentSize 0 and
     * totalSize parsed from the resource's size string.
     */
    public static OfflineVideoEntity toOfflineVideoEntity(VideoItemModel itemModel, boolean isSmallVideo) {
        if (itemModel == null || TextUtils.isEmpty(itemModel.getId()) || TextUtils.isEmpty(itemModel.getTitle())) {
            return null;
        }
        VideoModel.VideoRes videoRes = getUsableVideoRes(itemModel.getVideoInfo(), true);
        if (videoRes == null || TextUtils.isEmpty(videoRes.getUrl())) {
            return null;
        }
        OfflineVideoEntity entity = new OfflineVideoEntity();
        entity.setVideoId(itemModel.getId());
        entity.setUrl(videoRes.getUrl());
        entity.setTitle(itemModel.getTitle());
        entity.setCoverImage(itemModel.getCoverImgUrl());
        entity.setDuration(itemModel.getDuration());
        entity.setCurrentSize(0d);
        entity.setTotalSize(parseSizeValue(videoRes.getSize()));
        entity.setWidth(videoRes.getWidth());
        entity.setSmallVideo(isSmallVideo);
        entity.setHeight(videoRes.getHeight());
        return entity;
    }

    /**
     * 去掉大小字符串末尾的单位字符后解析为double值
     *
     * @param sizeStr 大小string
     * @return 解析得到的double值，为空或过短时为0
     */
    private static Double parseSizeValue(String sizeStr) {
        // The last character is dropped as a unit, so "12.5M" parses "12.5" into 12.5. Strings of
        // length one or less give 0, and text that fails to parse gets 0 as its fallback.
        if (!TextUtils.isEmpty(sizeStr) && sizeStr.length() > 1) {
            return NumberUtil.parseDouble(sizeStr.substring(0, sizeStr.length() - 1), 0d);
        }
        return 0d;
    }

    /**
     * The model must be non-null because its getters run unguarded. The cover loads only when its
     * URL is non-empty, and the mark view is always hidden.
     */
    public static void bindItemView(Context context, SocialAdapter.SocialViewHolder mainHolder, VideoItemModel model, boolean hideStatus, boolean showRes) {
        String cover = model.getCoverImgUrl();
        model.getGifImgUrl();
        if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadImageScaled(mainHolder.coverView, LoadImageUtil.resolveImageUrl(cover), 0, ScreenUtil.getResizeSize(0), false, 0, null);
        }

        mainHolder.markView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getTitle()) && mainHolder.titleView != null) {
            PlayerUtils.showListTitle(context, mainHolder.titleView, model.isVideoAlbum(), model.getTag(), model.getEpisode(), model.getTitle());
        }
        final VideoModel.VideoRes videoRes = PlayerUtils.selectVideoInfo(model.getVideoInfo());
        // Without a selectable resource, binding stops here, and the count, duration and like
        // views keep whatever they already showed.
        if (videoRes == null) {
            return;
        }
        // An empty or "0" watch count shows as blank text, not as zero.
        if (TextUtils.isEmpty(model.getWatchNum())
                || "0".equals(model.getWatchNum())) {
            mainHolder.watchCountView.setText("");
        } else {
            mainHolder.watchCountView.setText(TextUtil.formatWatchCount(model.getWatchNum()));
        }
        // Duration is shown only when both the resource duration is positive and the model
        // duration is non-zero.
        if (videoRes.getDuration() > 0 && model.getDuration() != 0) {
            mainHolder.durationView.setVisibility(View.VISIBLE);
            mainHolder.durationView.setText(String.valueOf(model.getDuration()));
        } else {
            mainHolder.durationView.setVisibility(View.GONE);
        }
        model.getAuthor();
        // Empty, "0" or the literal "null" all blank the comment text; the icon's visibility is
        // then matched to the comment view by syncIconVisibility.
        if (!TextUtils.isEmpty(model.getCommentNum()) && !TextUtils.equals(model.getCommentNum(), "0") && !TextUtils.equals(model.getCommentNum(), "null")) {
            mainHolder.commentView.setText(TextUtil.formatCount(model.getCommentNum()));
            mainHolder.commentView.setVisibility(View.VISIBLE);
        } else {
            mainHolder.commentView.setText("");
        }
        PlayerUtils.syncIconVisibility(mainHolder.commentView, mainHolder.commentIconView);

        if (TextUtils.isEmpty(model.getThumbsNum())) {
            mainHolder.likeView.setText("");
        } else {
            mainHolder.likeView.setText(TextUtil.formatThumbsCount(model.getThumbsNum()));
        }
        mainHolder.likeView.setVisibility(View.VISIBLE);

        // Only a hasThumbs value of exactly 1 marks the like view as selected.
        int hasThumbs = model.getHasThumbs();
        mainHolder.likeView.setSelected(hasThumbs == 1);
    }

    /**
     * Removes items with type 4 in place through the iterator, which avoids the
     * ConcurrentModificationException that list.remove would cause during a for-each loop. A null
     * list is ignored.
     */
    public static void removeAdItems(List<VideoItemModel> models) {
        if (models == null) {
            return;
        }
        Iterator<VideoItemModel> it = models.iterator();
        while (it.hasNext()) {
            VideoItemModel model = it.next();
            if (model.getItemType() == 4) {
                it.remove();
            }
        }
    }

}
