/*
 * Card view that exposes its child views (cover, small-video holder, report, like and dislike
 * buttons, profile texts and loading view) to callers that fill and wire them. The children are
 * looked up once in onFinishInflate, so the view works only when built from XML whose layout holds
 * those ids; until then every getter returns null. Callers attach their own handlers through the
 * getters. The one exception is the bottom profile area, whose click target is spread across three
 * views by setBottomLayoutClickListener.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.rclayout.RCFramLayout;
import com.selvirel.video.social.R;

public class LikeCardView extends ConstraintLayout {

    private SimpleDraweeView coverView;
    private RCFramLayout smallVideoLayoutHolder;
    private TextView distanceTextView;
    private View reportButton;
    private TextView dislikeButton;
    private TextView likeButton;
    private TextView ageTextView, nicknameTextView, descriptionTextView, tagView;
    /**
     * Kept only so setBottomLayoutClickListener can reach them; no getter exposes them.
     */
    private LinearLayout distancelayout,nicknamelayout;
    private LikeCardLoadingView loadingView;

    public LikeCardView(Context context) {
        super(context);
    }

    public LikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the XML children are added, which is the earliest point findViewById can find
     * them; the constructors alone leave every field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id.cover_drawee_view);
        smallVideoLayoutHolder = findViewById(R.id.social_small_video_layout_holder);
        reportButton = findViewById(R.id.btn_report);
        dislikeButton = findViewById(R.id.btn_dislike);
        likeButton = findViewById(R.id.btn_like);
        distanceTextView = findViewById(R.id.distance);
        ageTextView = findViewById(R.id.age);
        nicknameTextView = findViewById(R.id.nickname);
        descriptionTextView = findViewById(R.id.description);
        tagView = findViewById(R.id.tag);
        loadingView = findViewById(R.id.loading);
        nicknamelayout = findViewById(R.id.layout_nickname);
        distancelayout = findViewById(R.id.layout_distance);
    }

    public SimpleDraweeView getCoverView() {
        return coverView;
    }

    /**
     * Typed as a plain ViewGroup, so callers can add or remove children but see none of
     * RCFramLayout's own methods.
     */
    public ViewGroup getSmallVideoLayoutHolder() {
        return smallVideoLayoutHolder;
    }

    public View getReportButton() {
        return reportButton;
    }

    public TextView getDislikeButton() {
        return dislikeButton;
    }

    public TextView getLikeButton() {
        return likeButton;
    }

    public TextView getDistanceTextView() {
        return distanceTextView;
    }

    public TextView getAgeTextView() {
        return ageTextView;
    }

    public TextView getNicknameTextView() {
        return nicknameTextView;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public TextView getTagView() {
        return tagView;
    }

    public LikeCardLoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * Gives the description text, the nickname row and the distance row the same listener, so a
     * tap anywhere in that bottom area reaches one handler; call it only after inflation, because
     * these fields are null before onFinishInflate.
     */
    public void setBottomLayoutClickListener(OnClickListener onClickListener){
        descriptionTextView.setOnClickListener(onClickListener);
        nicknamelayout.setOnClickListener(onClickListener);
        distancelayout.setOnClickListener(onClickListener);
    }
}
