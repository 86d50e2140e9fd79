package com.selvirel.video.qkdbase.manager;

import com.selvirel.sdk.social.model.SpeechTokenModel;

/** Voice comments: the speech token fetched once from the server and kept for the process. */
public class AudioRecordManager {

    public static SpeechTokenModel speechToken;

    public static boolean hasSpeechToken() {
        return speechToken != null;
    }
}
