package com.selvirel.video.qkdbase.widget.photodraweeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * A burn-after-reading picture: the zoomable picture under a white cover whose text tells the
 * state (tap to view, destroyed, deleted). Once opened, the picture shows for the first limit in
 * seconds (when above 0); then the watch action runs and the destroyed state shows.
 */
public class PhotoDraweeLayout extends FrameLayout {

    private final PhotoDraweeView photoDraweeView;
    private final View whiteBg;
    private final TextView tipView;
    private final TextView watchLabel;
    private int watchSeconds;
    private Runnable watchEnd;

    public PhotoDraweeLayout(Context context) {
        this(context, null);
    }

    public PhotoDraweeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoDraweeView = new PhotoDraweeView(context);
        addView(photoDraweeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        whiteBg = new View(context);
        whiteBg.setBackgroundColor(Color.WHITE);
        whiteBg.setVisibility(GONE);
        addView(whiteBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(0xFF2A2B2B);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        watchLabel = new TextView(context);
        watchLabel.setTextColor(Color.WHITE);
        watchLabel.setBackgroundColor(0x99000000);
        watchLabel.setText(R.string.photo_limit_watch);
        watchLabel.setVisibility(GONE);
        addView(watchLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public PhotoDraweeView getPhotoDraweeView() {
        return photoDraweeView;
    }

    public void setWhiteBgVisibility(boolean visible) {
        whiteBg.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The closed state: a tap (listener) opens it; keyUse above 0 tells the keys it costs. */
    public void showLimitFirst(int firstLimit, int keyUse, OnClickListener listener) {
        watchSeconds = firstLimit;
        String text = getContext().getString(R.string.photo_limit_first);
        if (firstLimit > 0) {
            text += getContext().getString(R.string.photo_limit_seconds, firstLimit);
        }
        if (keyUse > 0) {
            text += getContext().getString(R.string.photo_limit_keys, keyUse);
        }
        showCover(text, listener);
    }

    /** The opened picture; after the first limit (seconds, when above 0) onWatched runs and it is destroyed. */
    public void showLimitWatch(Runnable onWatched) {
        cancelWatch();
        setWhiteBgVisibility(false);
        tipView.setVisibility(GONE);
        watchLabel.setVisibility(VISIBLE);
        if (watchSeconds > 0) {
            watchEnd = () -> {
                watchEnd = null;
                onWatched.run();
                showLimitDestroy();
            };
            postDelayed(watchEnd, watchSeconds * 1000L);
        }
    }

    public void showLimitDestroy() {
        showCover(getContext().getString(R.string.photo_limit_destroy), null);
    }

    public void showDelete(boolean isImage, OnClickListener listener) {
        showCover(getContext().getString(isImage ? R.string.photo_limit_delete_photo : R.string.photo_limit_delete_video), listener);
    }

    /** A video plays in place of the picture: no cover. */
    public void showVideo() {
        cancelWatch();
        setWhiteBgVisibility(false);
        tipView.setVisibility(GONE);
        watchLabel.setVisibility(GONE);
    }

    private void showCover(String text, OnClickListener listener) {
        cancelWatch();
        setWhiteBgVisibility(true);
        watchLabel.setVisibility(GONE);
        tipView.setText(text);
        tipView.setOnClickListener(listener);
        tipView.setClickable(listener != null);
        tipView.setVisibility(VISIBLE);
    }

    private void cancelWatch() {
        if (watchEnd != null) {
            removeCallbacks(watchEnd);
            watchEnd = null;
        }
    }
}
