/*
 * Maps the custom JSON of a push message onto these fields with Gson and writes it back with
 * toJson. fromJson gives null for null, empty or unparsable text, so callers must check the result
 * before using the getters. Fields absent from the JSON keep their defaults: null, 0, or -1 for
 * notificationId.
 */
package com.selvirel.video.qkdbase.model;

import com.google.gson.Gson;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.ArrayList;

/**
 * The custom content of a push message (JSON): what to open and how it was sent.
 */
public class PushCustomContentModel {

    private int displayType;
    private int contentType;
    private String mainId;
    private String viceId;
    private String albumId;
    private String id;
    private String pushChannelType;
    private String args;
    private String title;
    private String bigImage;
    /**
     * Stays -1 when the JSON has no notificationId, because Gson keeps field initializers when the
     * class has a no-argument constructor.
     */
    private int notificationId = -1;
    private ArrayList<VideoItemModel> recommendVideos;

    public static PushCustomContentModel fromJson(String json) {
        // Both null and "" are turned away here before Gson runs.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson can still return null here, for example for a JSON null literal, so a null
            // result does not always mean a parse failure.
            return new Gson().fromJson(json, PushCustomContentModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getDisplayType() { return displayType; }
    public int getContentType() { return contentType; }
    public String getMainId() { return mainId; }
    public String getViceId() { return viceId; }
    public String getAlbumId() { return albumId; }
    public String getId() { return id; }
    public String getPushChannelType() { return pushChannelType; }
    public String getArgs() { return args; }
    public String getTitle() { return title; }
    public String getBigImage() { return bigImage; }
    public int getNotificationId() { return notificationId; }
    public ArrayList<VideoItemModel> getRecommendVideos() { return recommendVideos; }
}
