package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

/**
 * A page that shows the share panel. The panel hands back the action the member picked.
 */
public interface ISocialShareView {
    void onShareResult(String shareType, int channel, int action, String url, BusinessBody body, String extra);
}
