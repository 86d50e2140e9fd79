/*
 * Connects a GalleryPlayerLayout's annotated fields to views found by id under a source view, and
 * sends the center button's click to onCenterTipsClick. Lookups use the required variants, which
 * throw if a view is missing or has the wrong type. unbind undoes the work once, clearing the
 * fields and the click listener, and throws if it is called again.
 */
package com.selvirel.video.social.widget.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.social.R;

public class GalleryPlayerLayout_ViewBinding implements Unbinder {

    private GalleryPlayerLayout target;
    private View centerButtonView;

    @UiThread
    public GalleryPlayerLayout_ViewBinding(GalleryPlayerLayout target) {
        // With a single argument, the layout itself is the root searched for the bound views.
        this(target, target);
    }

    @UiThread
    public GalleryPlayerLayout_ViewBinding(GalleryPlayerLayout target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mVideoView'", QkmPlayerView.class);
        target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
        target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
        // The button is looked up once and used both for the field and for the click handler, and
        // it is kept in centerButtonView so unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
        target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);

        centerButtonView = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so onCenterTipsClick does not
        // fire twice for one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCenterTipsClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryPlayerLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the null check above and throw.
        this.target = null;

        target.mVideoView = null;
        target.mCenterTipsLayout = null;
        target.mCenterTipsTv = null;
        target.mCenterButtonTv = null;

        centerButtonView.setOnClickListener(null);
        centerButtonView = null;
    }
}
