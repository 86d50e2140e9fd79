/*
 * Mutable record of one image load: URL, scene and position ids, type, timing, size, source and
 * tag. Every setter except setTag returns this, so calls can be chained. Ids start at "-1" and
 * strings at empty. loadDuration is stored on its own and is not derived from startTime and
 * endTime.
 */
package com.norvarel.qukan.ui.imageloader.config;

public class ImageLoadInformation {
    private String tag;
    private int type = 11;
    private String sceneId = "-1";
    private String positionId = "-1";
    private long startTime = 0;
    /**
     * Boxed so that an unset end time can be told apart from a real one.
     */
    private Long endTime = null;
    /**
     * Setting the start or end time does not update this value.
     */
    private long loadDuration = 0;
    private String source = "";
    private int width = 0;
    private int height = 0;

    private String url = "";

    public String getUrl() {
        return url;
    }

    public ImageLoadInformation setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public ImageLoadInformation setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Returns -1 before any end time is set, or after setEndTime(null).
     */
    public long getEndTime() {
        return endTime == null ? -1 : endTime;
    }

    public ImageLoadInformation setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public ImageLoadInformation setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public ImageLoadInformation setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getPositionId() {
        return positionId;
    }

    public ImageLoadInformation setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public String getSource() {
        return source;
    }

    public ImageLoadInformation setSource(String source) {
        this.source = source;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ImageLoadInformation setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ImageLoadInformation setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getType() {
        return type;
    }

    public ImageLoadInformation setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Unlike the other setters, this returns void and cannot be chained.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
