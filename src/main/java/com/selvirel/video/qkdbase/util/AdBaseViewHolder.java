/*
 * Holds the views of one ad list item and switches them between cover, loading and playing states.
 * The view fields are package-private and unset here, and subclasses fill them from their own
 * layouts. AdSmallVideoHolder, for one, never sets adTipsLayout, and the null checks keep methods
 * that use it from failing. Callers bind the title, source and cover, insert the ad's own view
 * with setAdView, and drive the bottom bar with setMaxProgress before the progress setters. reset
 * prepares a recycled holder for the next ad.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class AdBaseViewHolder extends BaseViewHolder implements IAdActionView {

    public AdParentLayout adContainer;
    SimpleDraweeView coverImage;
    ProgressBar bottomProgress;
    ProgressWheel centerProgress;
    LinearLayout bottomLayout;
    TextView titleView;
    TextView sourceView;
    TextView detailView;
    ImageView adMoreView;
    ImageView playView;
    TextView adTipView;
    LinearLayout adTipsLayout;
    /**
     * Holds the view type this holder was bound for, 0 until setViewType runs. setAdTipsVisibleFor
     * acts only when its argument matches this value.
     */
    int holderType;

    AdBaseViewHolder(View rootView) {
        super(rootView);
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);
    }

    /**
     * Does nothing for an empty URL. Otherwise it hides the cover and shows the tips layout
     * without loading any image.
     */
    public void hideCover(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        setAdTipsLayoutVisible(true);
    }

    public void loadCover(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        if (coverImage == null) {
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
        setAdTipsLayoutVisible(true);
        LoadImageUtil.loadImage(coverImage, pic, R.color.white, new ResizeOptions(ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0)), ScalingUtils.ScaleType.CENTER_CROP, 0, false);
    }

    public void setAdView(View adView) {
        // A view can have only one parent, so the ad view is detached before it is added. This
        // clears every child of the old parent, not just adView.
        ViewGroup parent = (ViewGroup)adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // removeAllViewsInLayout clears the container without requesting a layout pass, and
        // addAdView then inserts the new view.
        adContainer.removeAllViewsInLayout();
        adContainer.addAdView(adView);
    }

    public void setSource(String source) {
        sourceView.setText(TextUtils.isEmpty(source) ? "" : source);
    }

    public View getAdMoreView() {
        return adMoreView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    @Override
    public TextView getDetail() {
        return detailView;
    }

    @Override
    public void setDetailText(String textContent) {
        if (!TextUtils.isEmpty(textContent)) {
            detailView.setText(textContent);
        }
        // An empty string hides the view and leaves its old text in place, because the setText
        // above only runs for non-empty text.
        detailView.setVisibility(TextUtils.isEmpty(textContent) ? View.GONE : View.VISIBLE);
    }

    /**
     * When touched, state 3 hides the container and any other state shows it. When not touched,
     * only state 1 shows the cover, and the container and bottom progress are hidden. The play
     * button is hidden in every branch.
     */
    public void updateAdState(int state, boolean isTouched) {
        if (isTouched) {
            if (state == 3) {
                playView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            } else {
                playView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (state == 1) {
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }
            setAdTipsLayoutVisible(true);
            adContainer.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
        }
    }

    /**
     * The cover is shown only when shouldSet and isCloudAd are both true. The tips layout is shown
     * in every case.
     */
    public void setCoverVisibility(boolean shouldSet, boolean isCloudAd) {
        if (shouldSet) {
            coverImage.setVisibility(isCloudAd ? View.VISIBLE : View.GONE);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        setAdTipsLayoutVisible(true);
    }

    public void setCenterProgressVisible(boolean visible) {
        centerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlayVisible(boolean visible) {
        playView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示底部的进度条
     */
    public void showBottomProgress() {
        // Returns without change if any of the four views is missing, so the state is never
        // half-applied.
        if (coverImage == null || adContainer == null || bottomProgress == null || centerProgress == null) {
            return;
        }
        setAdTipsLayoutVisible(true);
        coverImage.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        centerProgress.setVisibility(View.GONE);
    }

    public void setMaxProgress(int max) {
        if (bottomProgress == null) {
            return;
        }
        bottomProgress.setMax(max);
    }

    public void setSecondaryProgress(int percent) {
        if (bottomProgress == null) {
            return;
        }
        // percent is scaled to the bar's max, so setMaxProgress must come first. For example, max
        // 200 and percent 25 give 200*25/100 = 50. The multiplication runs before the division,
        // which keeps precision for small maxima.
        bottomProgress.setSecondaryProgress(bottomProgress.getMax() * percent / 100);
    }

    public void setProgress(int progress) {
        if (bottomProgress == null) {
            return;
        }
        bottomProgress.setProgress(progress);
    }

    public View getCoverView() {
        return coverImage;
    }

    public View getPlayView() {
        return playView;
    }

    public void setClickListeners(View.OnClickListener clickListener) {
        if (detailView != null) {
            detailView.setOnClickListener(clickListener);
        }
        if (coverImage != null) {
            coverImage.setOnClickListener(clickListener);
        }
        if (playView != null) {
            playView.setOnClickListener(clickListener);
        }
        // The item root and the three listed views all share one listener.
        if (itemView != null) {
            itemView.setOnClickListener(clickListener);
        }
        // Every direct child of the root then gets a null listener. This also applies to
        // detailView, coverImage or playView if any of them is a direct child of the root.
        if (itemView instanceof ViewGroup && ((ViewGroup)itemView).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                if (((ViewGroup) itemView).getChildAt(i) != null) {
                    ((ViewGroup) itemView).getChildAt(i).setOnClickListener(null);
                }
            }
        }
    }

    public void reset() {
        if (coverImage != null) {
            // Puts the loading shape back, so a recycled holder does not show the previous ad's
            // cover.
            coverImage.setActualImageResource(R.drawable.shape_ad_loading);
        }
        if (titleView != null) {
            titleView.setText("");
        }
        if (sourceView != null) {
            sourceView.setText("");
        }
        if (detailView != null) {
            detailView.setText("");
            detailView.setOnClickListener(null);
            // Clears the tag set through AdUtil, along with the text and the listener.
            AdUtil.setViewTag(detailView, null);
        }
        // Passing null also clears the listeners on the item root, its direct children, the cover
        // and the play view.
        setClickListeners(null);
        setAdTipsLayoutVisible(true);
    }

    public void setAdTipVisible(boolean visible) {
        if (adTipView != null) {
            adTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAdTipsLayoutVisible(boolean visible) {
        if (adTipsLayout != null) {
            adTipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only a holder whose holderType equals viewType changes, and the others return at once. A
     * caller can therefore pass the same call to every holder, and only the matching ones react.
     */
    public void setAdTipsVisibleFor(int viewType, boolean visible) {
        if (holderType != viewType) {
            return;
        }
        if (adTipsLayout != null) {
            adTipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewType(int viewType) {
        this.holderType = viewType;
    }

    public void bindExtra(String extra) {

    }
}
