/*
 * Wraps a QkmPlayerView in a FrameLayout and lays a center tip panel over it, with a message and
 * one button, for the cases named by the two TipsType constants. Construction inflates the layout
 * into this view and binds the fields through ButterKnife, which also sends the button's click to
 * onCenterTipsClick. setCenterTips stores the tip type and shows the panel. A button tap hides the
 * panel and reports the stored type to the listener, so callers can tell which tip was answered.
 * onDestroy releases the player.
 */
package com.selvirel.video.social.widget.gallery;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.social.R;

public class GalleryPlayerLayout extends FrameLayout {

    private static final String TAG = GalleryPlayerLayout.class.getSimpleName();

    @BindView(R.id.playerView)
    QkmPlayerView mVideoView;

    @BindView(R.id.player_4g_play_continue_layout)
    LinearLayout mCenterTipsLayout;
    @BindView(R.id.player_center_tips_tv)
    TextView mCenterTipsTv;
    @BindView(R.id.player_center_button_tv)
    TextView mCenterButtonTv;

    /**
     * Holds the type from the latest successful setCenterTips call and is read on button click; it
     * stays 0, which matches neither constant, until then.
     */
    private int mCenterTipsType;
    private boolean mMaskShouldShow;

    public GalleryPlayerLayout(Context context) {
        this(context, null);
    }

    public GalleryPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, so
        // ButterKnife.bind(this) can find every bound id right after.
        LayoutInflater.from(context).inflate(R.layout.layout_social_video_gallery, this, true);
        ButterKnife.bind(this);
    }

    private OnVideoViewListener mListener;

    public void setListener(OnVideoViewListener listener) {
        mListener = listener;
    }

    public interface OnVideoViewListener{
        void onCenterButtonClick(View view, int type);
    }

    public QkmPlayerView getVideoView() {
        return mVideoView;
    }

    public void setCenterTips(@TipsType int type, String content, String button) {
        // The bound fields become null after unbind, so in that case the method returns before the
        // stored type is changed.
        if (mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null) {
            return;
        }
        mCenterTipsType = type;
        mCenterTipsTv.setText(content);
        mCenterButtonTv.setText(button);
        mCenterTipsLayout.setVisibility(View.VISIBLE);
    }

    public boolean isCenterTipsVisibility() {
        return mCenterTipsLayout != null && mCenterTipsLayout.getVisibility() == View.VISIBLE;
    }

    public void removeCenterTips() {
        if (mCenterTipsLayout == null) {
            return;
        }
        mCenterTipsLayout.setVisibility(View.GONE);
        if (mMaskShouldShow) {
            mMaskShouldShow = false;
        }
    }

    /**
     * The panel is hidden before the listener is notified, so a listener that calls setCenterTips
     * again shows a new tip that stays visible.
     */
    @OnClick(R.id.player_center_button_tv)
    public void onCenterTipsClick(View view) {
        Log.d(TAG, "onCenterTipsClick");
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onCenterButtonClick(view, mCenterTipsType);
        }
    }

    public void onDestroy() {
        // mVideoView is null once the bindings are cleared, so the player is released only while
        // it is still bound.
        if (mVideoView != null) {
            mVideoView.QkmDestroy();
        }
    }

    public static final int CENTER_TIPS_TYPE_NO_WIFI = 1; // 未使用Wifi
    public static final int CENTER_TIPS_TYPE_LOAD_FAILED = 2; // 加载失败

    /**
     * With source retention this annotation only lets lint flag any int other than these two
     * constants passed to setCenterTips; it has no effect at run time.
     */
    @IntDef({CENTER_TIPS_TYPE_NO_WIFI, CENTER_TIPS_TYPE_LOAD_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsType {

    }
}
