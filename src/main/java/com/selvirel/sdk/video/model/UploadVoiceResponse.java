/*
 * Reply to a voice upload: the inherited Response fields plus a data object whose only content is
 * a url.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

public class UploadVoiceResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
