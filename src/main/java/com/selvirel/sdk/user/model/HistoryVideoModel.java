/*
 * Serializable history entry: id, title, cover image and a long time. Only the cover field is
 * renamed from its JSON key.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class HistoryVideoModel implements Serializable {
    private String id;
    private String title;
    /**
     * Maps the JSON key cover_image to a field with a different name. Renaming the field keeps the
     * mapping, but editing the annotation breaks it.
     */
    @SerializedName("cover_image")
    private String coverImgUrl;
    /**
     * long with no unit defined here. It is 0 when unset.
     */
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
