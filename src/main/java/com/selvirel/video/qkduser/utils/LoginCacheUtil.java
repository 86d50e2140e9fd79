package com.selvirel.video.qkduser.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.sdk.user.model.MaterialListModel;

import java.util.List;

/**
 * Keeps the login page's material for the life of the process: the pairs shown by LoginPairLayout
 * and the counter of LoginMatchView, so that a new login page goes on where the last one stopped.
 */
public class LoginCacheUtil {

    private static final LoginCacheUtil INSTANCE = new LoginCacheUtil();

    private List<List<MaterialListModel.MatchedItem>> matchedList;
    private int selectedIndex;

    public static LoginCacheUtil getInstance() {
        return INSTANCE;
    }

    public List<List<MaterialListModel.MatchedItem>> getMatchedList() {
        return matchedList;
    }

    /** Keeps the material's pairs and fetches their avatars ahead of the animation. */
    public void preloadAvatars(MaterialListModel model) {
        if (model == null || model.getMatchedList() == null) {
            return;
        }
        matchedList = model.getMatchedList();
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        for (List<MaterialListModel.MatchedItem> pair : matchedList) {
            if (pair == null) {
                continue;
            }
            for (MaterialListModel.MatchedItem item : pair) {
                if (item != null && !TextUtils.isEmpty(item.getAvatar())) {
                    Fresco.getImagePipeline().prefetchToDiskCache(
                            com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(item.getAvatar())), null);
                }
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
