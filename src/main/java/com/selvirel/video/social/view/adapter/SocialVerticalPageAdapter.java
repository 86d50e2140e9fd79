/*
 * Feeds a vertical ViewPager of short-video pages built from a list of VideoItemModel, each page
 * inflated with a cover image that loadCover picks by item type. setVideoList replaces the list
 * and calls notifyDataSetChanged. After that, getItemPosition keeps only the page whose tag equals
 * selectedIndex and lets the pager recreate the rest. instantiateItem stamps each page with its
 * position as both id and tag: destroyItem finds pages by that id, and getItemPosition reads the
 * tag. The container captured in startUpdate lets refreshPreloadPage redraw one existing child's
 * cover before the list is swapped.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.social.R;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区小视频播放页列表适配器
 */

public class SocialVerticalPageAdapter extends PagerAdapter {

    /**
     * Adapter's own copy of the page data; setVideoList clears and refills it rather than keeping
     * the caller's list, and getCount, page creation and the item-type checks all read it.
     */
    private List<VideoItemModel> videos = new ArrayList<>();
    /**
     * Target size for cover URLs of ordinary items when the source is not HOME_LIKE.
     */
    private ResizeOptions resizeOptions;
    /**
     * Last container passed to startUpdate; while it is null, refreshPreloadPage does nothing.
     */
    private ViewGroup pageContainer;
    /**
     * Source screen; HOME_LIKE switches covers to a gray placeholder and a fixed 720x1280 resize,
     * and enables the play icon on type 3 pages.
     */
    private SocialSmallVideoPlayerManager.From from;
    /**
     * current selected item
     */
    private int selectedIndex = -1;

    public SocialVerticalPageAdapter(ResizeOptions resizeOptions, SocialSmallVideoPlayerManager.From from) {
        this.resizeOptions = resizeOptions;
        this.from = from;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        pageContainer = container;
    }

    /**
     * The pager asks this for each live page after notifyDataSetChanged, and the tag set in
     * instantiateItem holds the page's position. For example, with selectedIndex 2 and pages 1, 2
     * and 3 alive, page 2 returns POSITION_UNCHANGED and stays, while pages 1 and 3 return
     * POSITION_NONE and are destroyed and rebuilt from the new data.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position;
        // 如果是被选中的item，阻止它重新加载
        position = selectedIndex == ((Integer) ((View) object).getTag()).intValue() ? POSITION_UNCHANGED : POSITION_NONE;
        return position;
    }

    /**
     * Null or empty input is ignored and leaves the current pages in place. The preload refresh
     * runs before the old list is cleared, so findPreloadIndex still checks the old item at index
     * 1 while the cover drawn comes from the new list. selectedIndex is set before notifying, so
     * the page at initIndex survives the rebuild.
     */
    public void setVideoList(int initIndex, List<VideoItemModel> videos) {
        if (videos != null && videos.size() > 0) {
            refreshPreloadPage(videos);
            this.videos.clear();
            this.videos.addAll(videos);
            selectedIndex = initIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to the model, then notifies the pager so pages are rebuilt
     * as getItemPosition decides; selectedIndex stays as it was.
     */
    public void removeVideo(VideoItemModel videoItemModel) {
        if (videoItemModel == null || videos == null) {
            return;
        }
        videos.remove(videoItemModel);
        notifyDataSetChanged();
    }

    /**
     * 提前刷新预加载的页面
     */
    private void refreshPreloadPage(List<VideoItemModel> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // preloadIndex serves both as a child index in the container and as an index into the new
        // list; the -1 from findPreloadIndex fails the > 0 test and skips the refresh.
        int preloadIndex = findPreloadIndex();
        if (pageContainer != null && preloadIndex > 0
                && pageContainer.getChildCount() > preloadIndex
                && pageContainer.getChildAt(preloadIndex) != null
                && pageContainer.getChildAt(preloadIndex) instanceof ViewGroup
                && ListUtils.isValidIndex(preloadIndex, videos)) {
            // Only the first SimpleDraweeView directly under that child is updated, and with no
            // placeholder.
            bindCoverToChild((ViewGroup) pageContainer.getChildAt(preloadIndex), videos.get(preloadIndex));
        }
    }

    /**
     * 如果最后一条不是有效的视频数据，删除它
     */
    public void removeTrailingInvalid() {
        if (ListUtils.isEmpty(videos)) {
            return;
        }
        // Only the last element is checked, so at most one trailing invalid item is removed per
        // call.
        if (!videos.get(videos.size() - 1).isValidVideoModel()) {
            videos.remove(videos.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 1 unless the item at index 1 is type 3, in which case -1 turns the preload refresh
     * off.
     */
    private int findPreloadIndex() {
        return isWorksItemAt(1) ? -1 : 1;
    }

    /**
     * whether the item at position is a works item
     */
    public boolean isWorksItemAt(int position) {
        // False for out-of-range positions and null entries; true only when the item type is 3.
        return ListUtils.isValidIndex(position, videos) && (videos.get(position) == null ? false : (videos.get(position).getItemType() == 3));
    }

    /**
     * whether the item at position is a special item
     */
    public boolean isSpecialItemAt(int position) {
        // Same bounds and null handling as isWorksItemAt, testing for type 11.
        return ListUtils.isValidIndex(position, videos) && (videos.get(position) == null ? false : (videos.get(position).getItemType() == 11));

    }

    /**
     * whether the item at position is an AD item
     */
    public boolean isAdItemAt(int position) {
        // Same bounds and null handling as isWorksItemAt, testing for type 4.
        return ListUtils.isValidIndex(position, videos) && (videos.get(position) == null ? false : (videos.get(position).getItemType() == 4));

    }

    private void addPlaceholderVideo() {
        videos.add(new VideoItemModel());
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Matches the child whose id equals position, as set in instantiateItem, and removes only
        // the first match; if none matches, nothing is removed.
        for (int index = 0; index < container.getChildCount(); index++) {
            if (container.getChildAt(index).getId() == position) {
                container.removeView(container.getChildAt(index));
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The id is read back by destroyItem and the tag by getItemPosition, so both must hold the
        // adapter position.
        View view = createPageView(container, position);
        view.setId(position);
        view.setTag(position);
        container.addView(view);
        return view;
    }

    private View createPageView(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without a parent, so its layout params are set explicitly to fill the pager.
        View view = inflater.inflate(R.layout.item_social_small_video_detail, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (videos == null) {
            return view;
        }

        VideoItemModel video = videos.get(position);
        if (video != null) {
            SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.small_video_top_cover);
            // HOME_LIKE uses a gray placeholder, other sources black.
            loadCover(cover, video, from == SocialSmallVideoPlayerManager.From.HOME_LIKE ? R.drawable.shape_rect_gray : R.drawable.shape_rect_black);
            if (from == SocialSmallVideoPlayerManager.From.HOME_LIKE) {
                // For type 3 items on HOME_LIKE, the play icon is shown when either the A/B switch
                // or the account flag disallows auto play; otherwise it keeps the layout's
                // visibility.
                if (video.getItemType() == 3 && (
                        !AbTestManager.getInstance().isAutoPlayEnabled() || !AccountInstance.isAutoPlayAllowed)) {
                    (view.findViewById(R.id.iv_play)).setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    private View createCoverView(Context context, VideoItemModel video, int placeHolder) {
        SimpleDraweeView coverImage = new SimpleDraweeView(context);
        coverImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadCover(coverImage, video, placeHolder);
        return coverImage;
    }

    public void bindCoverToChild(ViewGroup parent, VideoItemModel videoItem) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != null && parent.getChildAt(i) instanceof SimpleDraweeView) {
                loadCover((SimpleDraweeView) parent.getChildAt(i), videoItem, -1);
                break;
            }
        }
    }

    /**
     * A null view or model leaves the cover untouched.
     */
    private void loadCover(final SimpleDraweeView coverImage, final VideoItemModel video, int placeHolder) {
        if (coverImage == null || video == null) {
            return;
        }
        try {
            String imageUrl;
            // URL by type: 11 resizes the image URL to 720x1280, 4 takes the value from AdUtil,
            // and all others fall back from first cover to image URL to cover URL before resizing.
            switch (video.getItemType()) {
                case 11:
                    imageUrl = LoadImageUtil.getResizeUrl(video.getImageUrl(), 720, 1280);
                    break;
                case 4:
                    imageUrl = AdUtil.getVideoAdTag(video);
                    break;
                default:
                    imageUrl = video.getFirstCoverImgUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = video.getImageUrl();
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = video.getCoverImgUrl();
                    }
                    // HOME_LIKE uses a fixed 720x1280 target; other sources use resizeOptions,
                    // which must be non-null here.
                    imageUrl = from == SocialSmallVideoPlayerManager.From.HOME_LIKE
                            ? LoadImageUtil.getResizeUrl(imageUrl, 720, 1280)
                            : LoadImageUtil.getResizeUrl(imageUrl, resizeOptions.width, resizeOptions.height);
                    break;
            }
            SLog.d("QuKan", "itemType:" + video.getItemType() + " adType:" + video.getAdFrom() + " url:" + imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                int itemType = video.getItemType();
                ScalingUtils.ScaleType scaleType;
                // Type 4 is fit inside the view and type 11 is cropped to fill. Other items are
                // cropped only when the chosen video info is vertical, so landscape covers are fit
                // with empty bands.
                switch (itemType) {
                    case 4:
                        scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                        break;
                    case 11:
                        scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                        break;
                    default:
                        scaleType = PlayerUtils.isVerticalVideo(PlayerUtils.selectVideoInfo(video.getVideoInfo())) ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER;
                        break;
                }
                LoadImageUtil.loadImageScaled(coverImage, imageUrl, placeHolder, ScreenUtil.getResizeSize(0), false, 0, scaleType);
            } else {
                // A placeholder of -1, as bindCoverToChild passes, means none, so the view keeps
                // whatever image it had.
                if (placeHolder != -1) {
                    coverImage.setActualImageResource(placeHolder);
                }
            }
        } catch (Exception e) {

        }
    }

    public void release() {
    }


}
