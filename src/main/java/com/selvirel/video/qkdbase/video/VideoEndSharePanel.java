/*
 * Shows an end-of-video panel inside a FrameLayout with a back button, a replay button and a
 * horizontal row of share buttons. Construction inflates the layout and shows or hides the share
 * row from ShareEnableManager. bindShareData then stores the video, callback and source tag,
 * builds the share list from stored config and installs a MyAdapter. Back, replay and share-item
 * clicks are forwarded to the VideoShareCallback, and a share click also runs resetState. The
 * panel consumes every touch that reaches it.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.share.model.ShareBtnItem;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;

import java.util.List;

public class VideoEndSharePanel extends FrameLayout implements View.OnClickListener {

    /**
     * Numeric codes for panelState. It starts at normalStyle, and resetState puts it back there.
     */
    private final int normalStyle = 3;
    private final int hiddenStyle = 0;
    private final int shownStyle = 1;

    private RecyclerView shareRecycler;
    private TextView replayView, titleView;
    private LinearLayout shareLayout;
    private View shareLine;
    private int panelState = normalStyle;

    /**
     * Receives back, replay and share clicks. When it is null, a back click still hides the back
     * image and a share click still runs resetState, but nothing else happens.
     */
    private VideoShareCallback shareCallback;
    private List<ShareBtnItem> shareWays;
    private ImageView backImg;
    private VideoItemModel nextVideoModel, videoModel;

    private WeakHandler weakHandler;
    private String videoId;
    private String sourceTag;
    private boolean visibleFlag;

    public VideoEndSharePanel(Context context) {
        this(context, null);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once however the panel is
     * created.
     */
    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * FrameLayout and the findViewById calls below can find them. refreshShareVisibility must come
     * last because it touches the views looked up here.
     */
    private void initViews() {
        LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_video_end_share_panel, this, true);
        backImg = findViewById(R.id.player_back_img);
        shareLayout = findViewById(R.id.video_share_layout);
        titleView = findViewById(R.id.video_share_title);
        replayView = findViewById(R.id.video_share_replay_tv);
        shareLine = findViewById(R.id.video_share_line);
        shareRecycler = findViewById(R.id.video_share_recyclerView);
        CrashCatchLinearManager manager = new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareRecycler.setLayoutManager(manager);
        backImg.setOnClickListener(this);
        replayView.setOnClickListener(this);
        refreshShareVisibility();
    }

    /**
     * Shows or hides the share line, share list and title together, based on the global share
     * flag. The back and replay controls are left as they are.
     */
    private void refreshShareVisibility() {
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareLine.setVisibility(VISIBLE);
            shareRecycler.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
        } else {
            shareLine.setVisibility(GONE);
            shareRecycler.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back hides its own image before notifying the callback, so the image is hidden even when
        // no callback is set.
        if (id == R.id.player_back_img) {
            setPlayBackViewVisibility(false);
            if (shareCallback != null) {
                shareCallback.onBackClick();
            }
        } else if (id == R.id.video_share_replay_tv) {
            if (shareCallback != null) {
                shareCallback.onReplayClick();
            }
        }
    }

    /**
     * videoModel must be non-null, since its id is read first. The share list is rebuilt from
     * config on every call, but an adapter is installed only when sharing is enabled; otherwise
     * the recycler keeps whatever adapter it had. showBack sets the back image visibility last.
     */
    public void bindShareData(boolean showBack, VideoItemModel videoModel, String sourceTag,
            VideoShareCallback shareCallback) {
        videoId = videoModel.getId();
        this.shareCallback = shareCallback;
        this.videoModel = videoModel;
        shareWays = getShareWays();
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareRecycler.setAdapter(new MyAdapter(getContext(), shareWays));
        }
        this.sourceTag = sourceTag;
        setPlayBackViewVisibility(showBack);
    }

    public void setPlayBackViewVisibility(boolean visible) {
        if (backImg != null) {
            backImg.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Reads the share config JSON from preferences. When the stored value is empty or absent, it
     * falls back to a built-in list of four entries with ids 1 to 4, all with is_show 1.
     */
    private List<ShareBtnItem> getShareWays() {
        String json = SpUtil.getString("key_share_config", "");
        json = TextUtils.isEmpty(json) ? "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1},{\"id\":2,\"name\":\"微信\",\"is_show\":1},{\"id\":3,\"name\":\"QQ\",\"is_show\":1},{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1}]" : json;
        List<ShareBtnItem> items = JSONUtils.toListObj(json, ShareBtnItem.class);
        // Walks backwards so that removing an entry does not shift entries not yet checked. It
        // drops entries whose is_show is not 1, and any entry with id 5. For example, [id 1 shown,
        // id 5 shown, id 2 is_show 0] leaves only id 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getIsShow() != 1 || items.get(i).getId() == 5) {
                items.remove(i);
            }
        }
        return items;
    }

    /**
     * Returns panelState to normalStyle and removes every pending message and callback on
     * weakHandler; passing null makes removeCallbacksAndMessages match all of them.
     */
    public void resetState() {
        panelState = normalStyle;
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the next video model and makes the share layout visible.
     */
    public void showNextVideo(VideoItemModel nextVideoModel, boolean visibleFlag) {
        this.nextVideoModel = nextVideoModel;
        this.shareLayout.setVisibility(VISIBLE);
    }

    /**
     * Clears pending handler work so nothing queued runs after the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returning true claims every touch that reaches the panel, so taps on its empty areas are not
     * passed on to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * onShareClick receives the mapped share type, a title and the adapter position of the clicked
     * item.
     */
    public interface VideoShareCallback {
        void onReplayClick();

        void onShareClick(int type, String title, int position);

        void onBackClick();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView icon;
        TextView nameView;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_share_container);
            icon = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Binds the filtered share list to item views and picks each icon from the item's id.
     */
    class MyAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;
        List<ShareBtnItem> items;
        SparseIntArray iconMap;
        Context context;

        MyAdapter(Context context, List<ShareBtnItem> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
            // The size is only an initial capacity; the four fixed id-to-icon pairs are stored
            // whatever the list length.
            iconMap = new SparseIntArray(items.size());
            iconMap.put(1, R.drawable.icon_feed_share_friend);
            iconMap.put(2, R.drawable.icon_feed_share_wechat);
            iconMap.put(3, R.drawable.icon_feed_share_qq);
            iconMap.put(4, R.drawable.icon_feed_share_qqzone);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.item_video_end_share_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MyViewHolder) holder, position);
        }

        public void bindItem(MyViewHolder holder, final int position) {
            // position is final so the click listener can report the position this holder was
            // bound at.
            final ShareBtnItem item = items.get(position);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // share type is chosen by the item's id, as its icon is
                    int shareType = 0;
                    // Ids map as 1 to 2, 2 to 1, 3 to 3 and 4 to 4. Any other id sends 0.
                    switch (item.getId()) {
                        case 1:
                            shareType = 2;
                            break;
                        case 2:
                            shareType = 1;
                            break;
                        case 3:
                            shareType = 3;
                            break;
                        case 4:
                            shareType = 4;
                            break;

                    }
                    // The title is always an empty string. resetState runs after every share
                    // click, whether or not a callback is set.
                    if (shareCallback != null) {
                        shareCallback.onShareClick(shareType, "", position);
                    }
                    resetState();
                }
            });

            // An id with no entry in iconMap gets 0 from SparseIntArray.get.
            holder.icon.setImageResource(iconMap.get(item.getId()));
            holder.nameView.setText(item.getName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}
