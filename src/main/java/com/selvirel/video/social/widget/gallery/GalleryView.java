/*
 * Lays a black full-screen pager of a post's pictures over an activity. showPhotoGallery copies
 * the list, moves the pager to the clamped position and shows the view on top. Each page is one
 * picture, and tapping it calls hide. hide makes the view gone and passes the pager's current
 * index to the OnPreviewListener, if one is set. The adapter reads items directly, so the list
 * must change only together with notifyDataSetChanged, as showPhotoGallery does.
 */
package com.selvirel.video.social.widget.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.SocialItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen picture gallery over a page: it opens at the tapped picture, pages through the post's
 * pictures, and a tap (or back through hide) closes it and tells the listener the picture it was left at.
 */
public class GalleryView extends FrameLayout {
    private final ViewPager pager;
    private final List<SocialItemModel> items = new ArrayList<>();
    private OnPreviewListener listener;

    public GalleryView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(activity);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is identified by its own view, which instantiateItem returns as the
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                SocialItemModel item = items.get(position);
                // An item without an image model gets a blank page instead of failing.
                if (item.getImageModel() != null) {
                    image.setImageURI(item.getImageModel().getUrl());
                }
                image.setOnClickListener(v -> hide());
                container.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild its pages on
                // notifyDataSetChanged, so pages of a previous list are not kept.
                return POSITION_NONE;
            }
        });
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    public OnPreviewListener getListener() {
        return listener;
    }

    /** Shows the pictures from position; the tapped cell and its list stay where they are under the gallery. */
    public void showPhotoGallery(int position, List<SocialItemModel> list, SimpleDraweeView from, RecyclerView grid) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        pager.getAdapter().notifyDataSetChanged();
        // The index is clamped to the list. Position 7 with three pictures opens at 2, a negative
        // position opens at 0, and an empty list gives max(0, -1) = 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)), false);
        setVisibility(VISIBLE);
        bringToFront();
    }


    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            // Reports the picture showing at close, for example 2 after two swipes from 0.
            listener.onExit(pager.getCurrentItem());
        }
    }

    public interface OnPreviewListener {
        void onExit(int exitPosition);
    }
}
