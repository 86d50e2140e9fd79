package com.selvirel.video.social.view.fragment;

import android.view.ViewGroup;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.weiqi.slog.SLog;

/**
 * Ad countdown that shows the end share panel once it finishes.
 */
class AdCountdownListener implements CountdownTextView.OnCountdownListener {
    final SocialAuthorFragment fragment;
    final boolean autoNext;
    final ViewGroup group;
    final int position;
    final VideoItemModel model;
    final boolean useFavorite;

    AdCountdownListener(SocialAuthorFragment fragment, boolean autoNext, ViewGroup group, int position,
                        VideoItemModel model, boolean useFavorite) {
        this.fragment = fragment;
        this.autoNext = autoNext;
        this.group = group;
        this.position = position;
        this.model = model;
        this.useFavorite = useFavorite;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCountdown(int second) {

    }

    @Override
    public void onFinish() {
        // Order matters. Detach the listener, clear the ad flag and the ad views, then show the
        // end share panel with the captured arguments.
        SLog.d("EndAd", "Countdown onFinish");
        if (fragment.adLayout != null) {
            fragment.adLayout.removeCountdownListener();
        }
        if (fragment.currentHolder != null) {
            fragment.currentHolder.setAdShowing(false);
        }
        fragment.resetAdListener();
        fragment.removeAdViews();
        fragment.showEndSharePanel(autoNext, group, position, model, useFavorite);
    }
}
