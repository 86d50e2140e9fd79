/*
 * Shows a post's detail header: author avatar, nickname and sign, the post title, and a grid of
 * the post's images. Construction inflates the layout and attaches a hidden full-screen
 * GalleryView to the host activity's content view. updateHead then fills the views from a
 * DetailModel.Data and wires each image tap to open that gallery. Each tap also registers a
 * preview listener on the gallery that sends a report when the preview is left, using the profile
 * id held at that moment.
 */
package com.selvirel.video.social.widget;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.widget.GridDividerDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.ImagesDetailAdapter;
import com.selvirel.video.social.widget.gallery.GalleryView;

import java.util.List;

import statistic.report.ReportUtil;

public class DetailHeader extends ConstraintLayout {

    private static final String TAG = "DetailHeader";

    private SimpleDraweeView mPic;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvContent;
    private RecyclerView mRvImages;
    private GalleryView mGalleryView;
    /**
     * Read only when a preview report is built, so the value set through setProfileID at the time
     * the gallery is left is the one sent.
     */
    private String mProfileID;
    /**
     * Created on the first updateHead call that has images and then kept, so later calls don't
     * stack a second divider on the grid.
     */
    private GridDividerDecoration mDivider;

    public DetailHeader(Context context) {
        this(context, null);
    }

    public DetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_detail_head, this, true);
        this.mPic = findViewById(R.id.sdv_pic);
        this.mTvName = findViewById(R.id.tv_name);
        this.mTvDesc = findViewById(R.id.tv_desc);
        this.mTvContent = findViewById(R.id.tv_content);
        this.mRvImages = findViewById(R.id.rv_images);
        // Inner scrolling is turned off so the grid takes its full height inside the outer
        // scrolling container instead of scrolling by itself.
        mRvImages.setNestedScrollingEnabled(false);
        // Replaces any layout params from XML with full width, wrap-content height and 14dp top
        // and bottom margins.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.bottomMargin = ScreenUtil.dp2px(14f);
        setLayoutParams(layoutParams);
        // The context must be an Activity; the cast throws otherwise.
        Activity activity = (Activity) context;
        ViewGroup vParent = activity.findViewById(android.R.id.content);
        mGalleryView = new GalleryView(activity);
        FrameLayout.LayoutParams photoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGalleryView.setLayoutParams(photoLayoutParams);
        mGalleryView.setVisibility(GONE);
        // Added to the activity's root content view so the gallery can cover the whole screen
        // rather than just this header; it stays GONE until an image is tapped.
        vParent.addView(mGalleryView);
    }

    public void updateHead(DetailModel.Data data) {
        Author author = data.getAuthor();
        if (author != null) {
            // Empty or null values leave the view's current text untouched, so a later call with
            // missing fields keeps what an earlier call showed.
            if (!TextUtils.isEmpty(author.getNickname())) {
                mTvName.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                mTvDesc.setText(author.getSign());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mTvName.setText(author.getNickname());
            }
            // Without an avatar URL the default portrait drawable is shown instead.
            if (!TextUtils.isEmpty(author.getAvatar())) {
                mPic.setImageURI(author.getAvatar());
            } else {
                mPic.setImageResource(PortraitUtil.getDefaultPortrait());
            }
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTvContent.setText(data.getTitle());
        }
        List<ImageItemModel> list = data.getImages();
        // With no images the method returns before touching the grid, leaving it as it was.
        if (list == null || list.isEmpty()) {
            return;
        }
        CrashCatchGridManager gridLayoutManager;
        // Column count follows image count: one image fills a single column, four form a 2x2
        // block, and any other count uses three columns, e.g. five images give rows of three and
        // two.
        if (list.size() == 1) {
            gridLayoutManager = new CrashCatchGridManager(getContext(), 1);
        } else if (list.size() == 4) {
            gridLayoutManager = new CrashCatchGridManager(getContext(), 2);
        } else {
            gridLayoutManager = new CrashCatchGridManager(getContext(), 3);
        }
        if (mDivider == null) {
            mDivider = new GridDividerDecoration(getContext(),
                    R.drawable.shape_grid_item_divider_images);
            mRvImages.addItemDecoration(mDivider);
        }
        mRvImages.setLayoutManager(gridLayoutManager);
        // A new adapter is built on each call with the current list and its layout manager.
        ImagesDetailAdapter adapter = new ImagesDetailAdapter(list, gridLayoutManager);
        adapter.setOnImageClickListener(new ImagesDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, List<ImageItemModel> list, SimpleDraweeView simpleDraweeView) {
                // Opens the gallery at the tapped position, converting the images to
                // SocialItemModel and passing the tapped view and the grid along.
                mGalleryView.showPhotoGallery(position, SocialItemModel.imgToSocial(list), simpleDraweeView, mRvImages);
                report(author, position, list);
            }
        });
        mRvImages.setAdapter(adapter);
    }

    /**
     * Each tap installs a listener that reports the preview when the gallery is left.
     * Positions are reported 1-based, so entering at index 0 and leaving at index 2 sends "1" and
     * "3".
     */
    private void report(Author author, int position, List<ImageItemModel> list) {
            mGalleryView.setOnPreviewListener((exitPosition -> {
                // With an empty list nothing is reported.
                if (list == null || list.size() == 0) {
                    return;
                }
                ImageItemModel data = null;
                // If the entry position is outside the list, data stays null and the report goes
                // out without a URL.
                if (ListUtils.isValidIndex(position, list)) {
                    data = list.get(position);
                }
                ReportInfo info = new ReportInfo();
                // Sent with from "3" and the total image count as size, e.g. four images tapped at
                // index 1 give size "4".
                info.setFrom("3")
                        .setProfileId(mProfileID)

                        .setSize(String.valueOf(list.size()))
                        .setEnterPosition(String.valueOf(position + 1))
                        .setExitPosition(String.valueOf(exitPosition + 1));
                if (data != null) {
                    info.setUrl(data.getUrl());
                }
                if (author != null) {
                    info.setPublisherId(author.getId());
                }
                ReportUtil.reportImagePreview(info);
            }));
    }

    public void setProfileID(String profileID) {
        this.mProfileID = profileID;
    }
}
