/*
 * Shows a paging carousel of caller-built item views in a ViewPager, with a row of indicator dots
 * or bar items below it, optional endless paging and timed auto-advance. A SlideViewAdapter
 * supplies the item count and one SlideViewHolder per item; setSlideAdapter builds the holders and
 * dots and gives them to the inner PagerAdapter. Auto-advance runs on a Handler created with the
 * view: SlideShowTask moves currentPosition on, sends an empty message whose handler moves the
 * pager there, and reposts itself each period. Touching the pager pauses the cycle, stops parents
 * and any enclosing CustomRefreshLayout from taking the gesture, and resumes on release.
 * Page-change callbacks turn raw pager positions into dot indices, update the selected dot and
 * forward to an optional external listener.
 */
package com.norvarel.qukan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout implements View.OnClickListener {

    /**
     * Values for slideStyle, read by createDot when dots are built, so the style must be set
     * before setSlideAdapter.
     */
    public static final int STYLE_DOT = 0;
    public static final int STYLE_ITEM = 1;
    /**
     * Item views get ids ITEM_ID_BASE + index so onClick can recover the data index by
     * subtraction; dots use DOT_ID_BASE the same way.
     */
    private static final int ITEM_ID_BASE = 1862664193;
    private static final int DOT_ID_BASE = 1862688769;
    /**
     * Auto-advance interval in seconds; every use converts it with TimeUnit.SECONDS.toMillis, so 5
     * becomes 5000 ms.
     */
    private static final int DEFAULT_PERIOD = 5;
    /**
     * Static, so the flag is shared by every SlideShowView; once one instance turns it on, each
     * newly constructed instance starts auto-advance in its constructor.
     */
    private static boolean autoPlay = false;
    /**
     * Static mode switch: when true the task reposts with plain postDelayed; when false it posts
     * at an absolute uptime tagged with token.
     */
    private static boolean startImmediately;
    /**
     * 轮播图图片集合
     */
    private List<SlideViewHolder> holders;
    private List<View> dots;

    public SlideViewAdapter getSlideViewAdapter() {
        return adapter;
    }

    /**
     * 是否无限滚动
     */
    private boolean infiniteScroll;
    /**
     * Holds the raw ViewPager position, which in endless mode can be far past the item count, not
     * the dot index.
     */
    private int slideStyle = STYLE_DOT;
    /**
     * 当前轮播页
     */
    private int currentPosition = 0;
    private int timePeriod = DEFAULT_PERIOD;
    private SlideViewAdapter adapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (viewPager.getAdapter().getCount() > 0) {
                viewPager.setCurrentItem(currentPosition);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Tag for postAtTime posts, so removeCallbacksAndMessages(token) cancels only this view's
     * timed slides; slides posted with postDelayed carry no tag and need
     * removeCallbacks(slideTask) as well.
     */
    private Object token = new Object();
    private LinearLayout dotsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private onPageItemClickListener itemClickListener;
    private ScheduledExecutorService executor;
    private boolean touching;
    private Runnable slideTask = new SlideShowTask();
    /**
     * Attached to every item view; records raw screen coordinates of the latest press and release
     * for getDownAndUp and returns false, so clicks and paging still work.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int) motionEvent.getRawX(),
                            (int) motionEvent.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    upPoint = new Point((int) motionEvent.getRawX(),
                            (int) motionEvent.getRawY());
                    break;
            }

            return false;
        }
    };
    private CustomRefreshLayout refreshLayout;

    private Point downPoint, upPoint;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lists are created before the layout is inflated, and auto-advance starts at once if the
     * shared static flag is already on.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
        initView(context);
        if (autoPlay) {
            startAutoPlay();
        }
    }

    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
    }

    /**
     * 设置是否自动播放，默认5秒
     */
    public void setAutoPlay(boolean b) {
        Logger.w("slide", "slide setAutoPlay() called");
        autoPlay = b;
        if (!autoPlay) {
            stopAutoPlay();
            return;
        }
        startAutoPlay();
    }

    /**
     * 设置是否自动播放，开启时按间隔重新开始轮播
     */
    public void setAutoPlayAndStart(boolean b) {
        // Unlike setAutoPlay, this switches to the untagged postDelayed mode, and the first slide
        // comes one full period after this call.
        Logger.w("slide", "slide setAutoPlay() called");
        autoPlay = b;
        if (!autoPlay) {
            stopAutoPlay();
            return;
        }
        startImmediately = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
            handler.removeCallbacks(slideTask);
            handler.postDelayed(slideTask, TimeUnit.SECONDS.toMillis(timePeriod));
        }
    }

    /**
     * 设置自动播放间隔
     *
     * @param period 时间
     */
    public void setTimePeriod(int period) {
        // Ignores zero, negative or unchanged values; restarting through setAutoPlay makes the new
        // period apply at once and puts scheduling back into the tagged postAtTime mode.
        if (timePeriod != period && period > 0) {
            timePeriod = period;
            if (autoPlay) {
                setAutoPlay(false);
                setAutoPlay(true);
            }
        }
    }

    /**
     * 开始自动播放
     */
    private void startAutoPlay() {
        startImmediately = false;
        // Schedules the first slide one full period from now, e.g. 5 s gives uptime plus 5000 ms.
        scheduleSlide(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
    }

    /**
     * 指示点样式 0 ， 跑马灯样式 1
     */
    public void setSlideItemStyle(int style) {
        slideStyle = style;
    }

    /**
     * Despite its name, the argument is an absolute uptime in milliseconds, as both callers pass
     * it; in startImmediately mode it is ignored and a full period is used instead.
     */
    private void scheduleSlide(long delay) {
        if (handler != null) {
            // Cancels any pending tagged slide first, so repeated calls never leave two timers
            // running.
            handler.removeCallbacksAndMessages(token);
            if (startImmediately) {
                handler.removeCallbacks(slideTask);
                handler.postDelayed(slideTask, TimeUnit.SECONDS.toMillis(timePeriod));
            } else {
                handler.postAtTime(slideTask, token, delay);
            }
        }
    }

    /**
     * 设置页面点击事件回调
     */
    public void setOnPageItemClickListener(onPageItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 停止自动播放
     */
    private void stopAutoPlay() {
        // Both removals are needed because the task may be pending under either posting mode.
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
            handler.removeCallbacks(slideTask);
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    /**
     * onPageSelected sets currentPosition as well; setting it here keeps it right even if the
     * pager does not report a change.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        currentPosition = position;
    }

    /**
     * 自动轮播View事件
     *
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Locks on the view while reading and updating currentPosition and rescheduling.
            synchronized (SlideShowView.this) {
                Logger.w("slide", "slide run() called");
                if (handler == null) {
                    return;
                }
                // With no adapter or fewer than two items the task returns without reposting, so
                // auto-advance stops until it is started again.
                if (adapter == null || adapter.getDataCount() <= 1) return;
                if (!infiniteScroll) {
                    // Wraps to the first item, e.g. with 3 items position 2 becomes 0.
                    currentPosition = (currentPosition + 1) % adapter.getDataCount();
                } else {
                    // Endless mode reports Integer.MAX_VALUE pages, so the position only wraps at
                    // that bound.
                    currentPosition = (currentPosition + 1) % Integer.MAX_VALUE;
                }
                handler.obtainMessage().sendToTarget();
                if (startImmediately) {
                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(timePeriod));
                } else {
                    handler.postAtTime(this, token, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
                }
            }
        }
    }

    private void initLists() {
        holders = new ArrayList<>();
        dots = new ArrayList<>();
    }

    /**
     * 设置适配器
     */
    public void setSlideAdapter(SlideViewAdapter adapter) {
        Logger.w("slide", "slide setSlideAdapter() called");
        // An endless pager needs at least two items, so endless mode is turned off for zero or one
        // item.
        if (adapter != null && adapter.getDataCount() < 2) {
            this.infiniteScroll = false;
        }
        // The first adapter is always accepted; a later one is applied only if the current
        // adapter's isCompatible accepts it, otherwise nothing changes.
        if (!isAdapterAcceptable(adapter)) return;
        if (autoPlay) {
            stopAutoPlay();
        }
        this.adapter = adapter;
        holders.clear();
        dots.clear();
        dotsContainer.removeAllViews();
        // Builds one page view and one indicator per data item, replacing all earlier views.
        for (int i = 0; i < this.adapter.getDataCount(); i++) {
            SlideViewHolder holder = this.adapter.createHolder(i, viewPager);
            holder.itemView.setId(ITEM_ID_BASE + i);
            holder.itemView.setOnTouchListener(touchListener);
            holder.itemView.setOnClickListener(this);
            holders.add(holder);
            View dot = createDot(DOT_ID_BASE + i);
            dots.add(dot);
            dotsContainer.addView(dot);
        }
        // 无限滚动时再添加一组页面
        if (infiniteScroll) {
            // The second set reuses ids ITEM_ID_BASE + i, so a click on either copy reports the
            // same data index; instantiateItem maps a page by position modulo holders.size(), e.g.
            // 3 items give 6 holders and page 7 uses holder 1.
            for (int i = 0; i < this.adapter.getDataCount(); i++) {
                SlideViewHolder holder = this.adapter.createHolder(i, viewPager);
                holder.itemView.setId(i + ITEM_ID_BASE);
                holder.itemView.setOnTouchListener(touchListener);
                holder.itemView.setOnClickListener(this);
                holders.add(holder);
            }
        }
        if (!dots.isEmpty()) dots.get(0).setSelected(true);
        // A lone indicator is hidden but keeps its space.
        if (dots.size() == 1) {
            dots.get(0).setVisibility(View.INVISIBLE);
        }
        // A fresh PagerAdapter makes the ViewPager re-query the count and pages for the new
        // holders.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
        if (autoPlay) {
            startAutoPlay();
        }
    }

    private boolean isAdapterAcceptable(SlideViewAdapter adapter) {
        return this.adapter == null || this.adapter.isCompatible(adapter);
    }

    /**
     * 设置底部指示点是否可见
     */
    public void setDotLinVisible(boolean visible) {
        dotsContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Dot style gives a 5 dp square with a 5 dp left gap whose background selector shows the
     * selected state; item style gives a 10 by 4 dp SlideItemView with 1 dp side margins, filled
     * in by updateDots.
     */
    private View createDot(int id) {
        int size = ScreenUtil.dip2px(getContext(), 5f);
        if (slideStyle == STYLE_DOT) {
            View dotView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.selector_slide_dot);
            dotView.setId(id);
            return dotView;
        } else {
            SlideItemView mSlideItemView = new SlideItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 10), ScreenUtil.dip2px(getContext(), 4));
            params.setMargins(ScreenUtil.dip2px(getContext(), 1), 0, ScreenUtil.dip2px(getContext(), 1), 0);
            mSlideItemView.setLayoutParams(params);
            mSlideItemView.setId(id);
            mSlideItemView.init();
            return mSlideItemView;
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_slide_view, this, true);
        dotsContainer = (LinearLayout) findViewById(R.id.vslideview_lin_dots);
        viewPager = (ViewPager) findViewById(R.id.vslideview_viewpager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        // Returns false so the ViewPager still handles the gesture; this listener only pauses
        // auto-advance and locks parent interception while a finger is down.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTouchLocked(true);
                int action = event.getAction();
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    touching = true;
                    stopAutoPlay();
                } else {
                    setTouchLocked(false);
                    touching = false;
                    if (autoPlay) {
                        // Resumes after half a period, e.g. 5 s gives 2500 ms after release.
                        scheduleSlide(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod) / 2);
                    }
                }
                return false;
            }
        });
        // Posted so it runs once the view has a parent; walks up the hierarchy to the first parent
        // whose class is exactly CustomRefreshLayout, so subclasses are not matched.
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent targetParent = getParent();
                while (targetParent != null) {
                    if (targetParent.getClass().equals(CustomRefreshLayout.class)) {
                        refreshLayout = ((CustomRefreshLayout) targetParent);
                        break;
                    }
                    targetParent = targetParent.getParent();
                }
            }
        });
    }

    /**
     * While locked, parents may not intercept touches and the refresh layout, if found, is
     * disabled, so horizontal swipes do not trigger a pull-to-refresh.
     */
    private void setTouchLocked(boolean locked) {
        requestDisallowInterceptTouchEvent(locked);
        if (refreshLayout != null)
            refreshLayout.setEnabled(!locked);
    }

    @Override
    public void onClick(View v) {
        // Recovers the data index from the id set in setSlideAdapter, e.g. id ITEM_ID_BASE + 2
        // gives 2 for both copies in endless mode.
        int position = v.getId() - ITEM_ID_BASE;
        if (itemClickListener != null)
            itemClickListener.onItemClick(v, position);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.w("slide", "slide onDetachedFromWindow() visible");
        // Clears each holder image's drawable callback and cancels pending slides.
        releaseDrawables();
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void releaseDrawables() {
        for (int i = 0; i < holders.size(); i++) {
            ImageView imageView = holders.get(i).imageView;
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
            }
        }
    }

    /**
     * Creates zero points the first time; the touch listener replaces these fields with new Point
     * objects, so an array returned earlier is not updated by later touches.
     */
    public Point[] getDownAndUp() {
        if (downPoint == null)
            downPoint = new Point();
        if (upPoint == null)
            upPoint = new Point();
        return new Point[]{downPoint, upPoint};
    }

    /**
     * Runs only in item style, where every dot is a SlideItemView. Forward moves fill the selected
     * dot with 1 - offset and the next with offset, wrapping to dot 0 from the last; e.g. 3 dots,
     * dot 1 selected, position 1, offset 0.3 gives dot 1 0.7 and dot 2 0.3.
     */
    private void updateDots(int position, float positionOffset) {
        if (infiniteScroll) position = position % adapter.getDataCount();
        int nowPostion = getNowPostion();
        // Backward moves, and the move from dot 0 to the last dot, take the else branch, where the
        // selected dot gets offset and the target gets 1 - offset.
        if (!(position < nowPostion) && (nowPostion != 0 || position != dots.size() - 1)) {
            ((SlideItemView) dots.get(nowPostion)).setPercentage(1 - positionOffset); //当前
            if (dots.size() > nowPostion + 1) {
                ((SlideItemView) dots.get(nowPostion + 1)).setPercentage(positionOffset);
            } else {
                ((SlideItemView) dots.get(0)).setPercentage(positionOffset); //滑到尾部
            }
        } else {
            if (nowPostion == 0 && position == dots.size() - 1) {
                position = dots.size() - 1;
            }
            ((SlideItemView) dots.get(nowPostion)).setPercentage(positionOffset);
            ((SlideItemView) dots.get(position)).setPercentage(1 - positionOffset);
        }
        // When the offset is back to zero the pager has stopped, so selection moves to the dot at
        // position.
        if (positionOffset <= 0) {  //滑动停止添加高亮点
            for (int i = 0; i < dots.size(); i++) {
                if (i == position) {
                    dots.get(position).setSelected(true);
                } else {
                    dots.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Returns the first selected dot, or 0 if none is selected.
     */
    private int getNowPostion() {
        if (!dots.isEmpty()) {
            for (int i = 0; i < dots.size(); i++) {
                if (dots.get(i).isSelected()) return i;
            }
        }
        return 0;
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set on SETTLING and cleared on DRAGGING, so at IDLE it is false only when no settling
         * phase has come since the last drag began.
         */
        boolean dragging = false;

        @Override
        public void onPageScrollStateChanged(int state) {

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // In non-endless mode, reaching idle on the last page with the flag false
                    // jumps to page 0, and on page 0 jumps to the last page.
                    if (!infiniteScroll) {
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !dragging) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !dragging) {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    dragging = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    dragging = true;
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if (slideStyle == STYLE_ITEM) {
                updateDots(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {

            // Turns the raw position into a dot index, e.g. endless with 3 items, page 7 gives dot
            // 1; the external listener gets the dot index and currentPosition keeps the raw page.
            int dot_position = !infiniteScroll ? position : position % adapter.getDataCount();

            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(dot_position);

            currentPosition = position;

            for (int i = 0; i < dots.size(); i++) {
                if (i == dot_position) {
                    dots.get(dot_position).setSelected(true);
                } else {
                    dots.get(i).setSelected(false);
                }
            }
        }

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Endless mode reports Integer.MAX_VALUE pages whenever there is any data, so the user
            // can page in either direction for a long way.
            if (!infiniteScroll) {
                return adapter == null ? 0 : adapter.getDataCount();
            } else {
                return adapter == null || adapter.getDataCount() == 0 ? 0 : Integer.MAX_VALUE;
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Logger.w("slide", "instantiateItem: position " + position);

            // Non-endless pages map one to one onto holders.
            if (!infiniteScroll) {

                View view = holders.get(position).itemView;
                ((ViewPager) container).addView(view);

                return view;
            } else {
                int realIndex = position % holders.size();

                View view = holders.get(realIndex).itemView;

                // The same holder view may still be attached for another position, and a view can
                // have only one parent, so it is detached before being added.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }


                ((ViewPager) container).addView(view);

                return view;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null || container == null) return;
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Subclasses build a holder per item and decide whether a replacement adapter may be applied;
     * a null data list counts as zero items.
     */
    public static abstract class SlideViewAdapter<V, H extends SlideViewHolder> {

        protected List<V> data;
        protected Context context;

        public SlideViewAdapter(Context context, List<V> data) {
            this.data = data;
            this.context = context;
        }

        public List<V> getData() {
            return data;
        }

        public abstract H createHolder(int position, ViewGroup container);

        public abstract void setData(List<V> data);

        public abstract boolean isCompatible(SlideViewAdapter adapter);

        public int getDataCount() {
            return data == null ? 0 : data.size();
        }
    }

    /**
     * itemView is the page the pager shows and the view that receives clicks; imageView is
     * optional and only read when releasing drawables.
     */
    public static abstract class SlideViewHolder {
        protected View itemView;
        protected NetworkImageView imageView;

        public SlideViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * position is the data index, never the raw pager position.
     */
    public interface onPageItemClickListener {
        void onItemClick(View view, int position);
    }

}
