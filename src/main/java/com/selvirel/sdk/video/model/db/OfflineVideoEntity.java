/*
 * Serializable record of a video kept for offline use: its id, source URL, title, cover image,
 * duration, pixel size and small-video flag, plus two Double fields for the current and total
 * size. The class holds no logic; it only stores and returns what callers set. The int and boolean
 * fields default to 0 and false.
 */
package com.selvirel.sdk.video.model.db;

import java.io.Serializable;

public class OfflineVideoEntity implements Serializable {
    private String videoId;
    private String url;
    private String title;
    private String coverImage;
    private int duration;
    /**
     * The two size fields are boxed, so either can be null when unset; code that derives a ratio
     * from them must handle null and a zero total.
     */
    private Double currentSize;
    private Double totalSize;
    private int width;
    private int height;
    private boolean smallVideo;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Double getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Double currentSize) {
        this.currentSize = currentSize;
    }

    public Double getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Double totalSize) {
        this.totalSize = totalSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSmallVideo() {
        return smallVideo;
    }

    public void setSmallVideo(boolean smallVideo) {
        this.smallVideo = smallVideo;
    }
}
