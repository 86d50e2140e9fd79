/*
 * User entry with an id, an int type, nickname, avatar, a distance kept as text, and a list of
 * VideoItemModel videos. All access goes through plain getters and setters.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.video.model.VideoItemModel;
import java.util.List;

public class LikeUserModel {
    private String id;
    /**
     * Plain int with no constants defined here. It is 0 when unset.
     */
    private int type;
    private String nickname;
    private String avatar;
    /**
     * Held as a String, so any numeric comparison or sort needs parsing first.
     */
    private String distance;
    /**
     * Null when unset. The list is returned as held, not copied.
     */
    private List<VideoItemModel> videos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<VideoItemModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItemModel> videos) {
        this.videos = videos;
    }
}
