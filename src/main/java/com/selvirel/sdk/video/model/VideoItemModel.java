package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Author;
import java.io.Serializable;

public class VideoItemModel implements MultiItemEntity, Serializable {
    private String id;
    private String title;
    @SerializedName("cover_image")
    private String coverImgUrl;
    private Author author;
    @SerializedName("comment_num")
    private String commentNum;
    @SerializedName("thumbs_num")
    private String thumbsNum;
    @SerializedName("watch_num")
    private String watchNum;
    @SerializedName("likes_num")
    private String likesNum;
    @SerializedName("has_thumbs")
    private int hasThumbs;
    @SerializedName("has_like")
    private int hasLike;
    @SerializedName("has_follow")
    private int hasFollow;
    private int duration;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public String getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public int getHasThumbs() {
        return hasThumbs;
    }

    public void setHasThumbs(int hasThumbs) {
        this.hasThumbs = hasThumbs;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
