/*
 * Holds a video's playable resources, which Gson reads from the "res" key; each resource has a
 * URL, a file type, a size string, a pixel width and height, and a duration.
 * getUsableVideoResDependOnNewWork picks one resource by width according to the current network
 * type. It asks the ConnectivityManager through the application context from ContextUtil, so
 * without that context the network counts as not Wi-Fi.
 */
package com.selvirel.sdk.video.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.gson.annotations.SerializedName;
import com.selvirel.util.ContextUtil;
import java.io.Serializable;
import java.util.List;

public class VideoModel implements Serializable {
    @SerializedName("res")
    private List<VideoRes> resources;

    public List<VideoRes> getResources() {
        return resources;
    }

    public void setResources(List<VideoRes> resources) {
        this.resources = resources;
    }

    public static class VideoRes implements Serializable {
        private String url;
        @SerializedName("file_type")
        private String fileType;
        private String size;
        private int width;
        private int height;
        private int duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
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

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * The resource to play: the widest on Wi-Fi, the narrowest on other networks; with available
     * set only resources that have a URL count. Null when none fits.
     */
    public VideoRes getUsableVideoResDependOnNewWork(boolean available) {
        if (resources == null) {
            return null;
        }
        // The network type is read once per call, so every candidate is compared under the same
        // rule.
        boolean wifi = isWifi();
        VideoRes chosen = null;
        for (VideoRes res : resources) {
            // Null entries are always skipped; entries with a null or empty URL are skipped only
            // when available is true.
            if (res == null || (available && (res.getUrl() == null || res.getUrl().isEmpty()))) {
                continue;
            }
            // The first surviving entry seeds the choice, and a later entry replaces it only if it
            // is strictly wider on Wi-Fi or strictly narrower otherwise, so ties keep the earlier
            // one. Example: widths 480, 720, 720 pick the first 720 on Wi-Fi and 480 elsewhere.
            if (chosen == null || (wifi ? res.getWidth() > chosen.getWidth() : res.getWidth() < chosen.getWidth())) {
                chosen = res;
            }
        }
        return chosen;
    }

    /**
     * True only when a context, the connectivity service and an active network all exist and that
     * network is of Wi-Fi type; any missing piece gives false.
     */
    private static boolean isWifi() {
        Context context = ContextUtil.getContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
