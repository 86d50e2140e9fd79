/*
 * Gallery entry that holds either an image or a video. item_type tells a multi-type adapter which
 * one it is, and TYPE_IMAGE and TYPE_VIDEO name those two values. imgToSocial wraps a list of
 * images as image entries and leaves the video part empty.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialItemModel implements MultiItemEntity, Serializable {
    @SerializedName("message_key")
    private String messageKey;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("image")
    private ImageItemModel imageModel;
    @SerializedName("video")
    private VideoItemModel videoModel;

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ImageItemModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageItemModel imageModel) {
        this.imageModel = imageModel;
    }

    public VideoItemModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoItemModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * These are the values itemType is compared against; imgToSocial sets TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** Image items as gallery items. */
    public static List<SocialItemModel> imgToSocial(List<ImageItemModel> images) {
        // Always returns a new list, never null; a null or empty input gives an empty list.
        List<SocialItemModel> list = new ArrayList<>();
        if (images != null) {
            for (ImageItemModel image : images) {
                SocialItemModel item = new SocialItemModel();
                item.itemType = TYPE_IMAGE;
                // The image object itself is stored, not a copy. A null element still produces an
                // entry, with a null imageModel. messageKey and videoModel stay null.
                item.imageModel = image;
                list.add(item);
            }
        }
        return list;
    }
}
