package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

/**
 * A page with a share panel: ShareEventPresenter tells it which panel action the user picked (action 5 copy link,
 * 7 not interested, 8 report, 9 collect, 10 like, 11 delete, 12 appeal; see SocialUtils).
 */
public interface ISocialShareView {
    /**
     * @param shareType what is shared ("video")
     * @param channel   the panel's channel (0 = the panel itself)
     * @param action    the item tapped
     * @param url       the shared link
     * @param body      the share's BusinessBody
     * @param extra     the page name the presenter was made for
     */
    void onShareResult(String shareType, int channel, int action, String url, BusinessBody body, String extra);
}
