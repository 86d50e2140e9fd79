/*
 * Process-wide singleton that builds tab items for each BottomTabType, feeds them to a
 * BottomTabLayout and turns the layout's item callbacks into type-based OnTabClickListener
 * callbacks. Setup runs in order: setBottomTab, optionally setIsHomeNavigationCenter, addItem or
 * insertItem, initialise (which registers this object as the layout's listener), then
 * setDefaultPosition. While no layout is attached, the other methods do nothing or return false,
 * null or -1. It also times how long a tab stays current and logs it when the layout reports a
 * switch; onDestroy drops the layout, context and listener.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.selvirel.video.qkdbase.R;
import com.weiqi.slog.SLog;

public class BottomTabManager implements BottomTabLayout.OnItemClickListener {
    private final String TAG = "BottomTabManager";

    private BottomTabLayout mBottomTabBar;
    private Context mContext;
    /**
     * Last type recorded by setDefaultPosition or onItemClick, kept apart from the layout's own
     * current type.
     */
    private BottomTabType mCurTabType;
    /**
     * Read only while items are created, so it must be set before addItem or insertItem; nothing
     * here resets it.
     */
    private boolean mIsHomeNavigationCenter;
    private OnTabClickListener mListener;
    /**
     * Elapsed-realtime milliseconds at which the current tab became current; set by
     * setDefaultPosition and by each logged switch.
     */
    private long mIsVisibleToUserTime;

    public static BottomTabManager getInstance() {
        return BottomTabManager.Holder.sInstance;
    }

    /**
     * sInstance is created when Holder is first loaded, on the first getInstance call, and JVM
     * class initialisation runs that only once.
     */
    public static class Holder {
        static BottomTabManager sInstance = new BottomTabManager();
    }

    /**
     * Null arguments keep the previous layout and context instead of clearing them.
     */
    public BottomTabManager setBottomTab(Context context, BottomTabLayout bottomTabLayout) {
        if (context == null || bottomTabLayout == null) {
            return this;
        }
        mBottomTabBar = bottomTabLayout;
        mContext = context;
        return this;
    }

    public BottomTabManager setIsHomeNavigationCenter() {
        mIsHomeNavigationCenter = true;
        return this;
    }

    public boolean isHomeNavigationCenter() {
        return mIsHomeNavigationCenter;
    }

    public BottomTabManager addItem(BottomTabType tabType, boolean animationable) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        mBottomTabBar.addItem(createBottomTabItem(mContext, tabType, animationable));
        return this;
    }

    public BottomTabManager removeAllItem() {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        mBottomTabBar.removeAllItem();
        return this;
    }

    public BottomTabManager insertItem(int index, BottomTabType tabType, boolean animationable) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        mBottomTabBar.insertItem(index, createBottomTabItem(mContext, tabType, animationable));
        return this;
    }

    public BottomTabManager removeItem(BottomTabType tabType) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        mBottomTabBar.removeItem(tabType);
        return this;
    }

    /**
     * Sets mCurTabType and the timer directly, even when the layout has no item of this type.
     * Called before initialise, the layout has no listener yet, so onItemClick here is not run for
     * the default tab.
     */
    public BottomTabManager setDefaultPosition(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return this;
        }
        mBottomTabBar.setDefaultPosition(tabType);
        mIsVisibleToUserTime = SystemClock.elapsedRealtime();
        mCurTabType = tabType;
        return this;
    }

    /**
     * Each call rebuilds the views from the current item list, then registers this object as the
     * listener.
     */
    public void initialise() {
        if (mBottomTabBar == null || mContext == null) {
            return;
        }
        mBottomTabBar.initialise();
        mBottomTabBar.setOnItemClickListener(this);
    }

    public void checkBottomTab(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.checkItem(tabType);
    }

    public BottomTabItem getBottomTabItem(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return null;
        }
        return mBottomTabBar.getBottomTabItem(tabType);
    }

    public void updateBottomTabType(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.updateBottomTabType(tabType);
    }

    /**
     * @param tabType
     * @param visibility 小红点显示 GONE 不显示，INVISIBLE 占位，VISIBLE 显示
     */
    public void setRedDotVisibility(BottomTabType tabType, int visibility) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setDotVisibility(tabType, visibility);
    }

    public void cancelAnimation() {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.cancelAnimation();
    }

    public void setPop(BottomTabType tabType, int popVisibility) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setPop(tabType, popVisibility);
    }

    public void setCustomIcon(BottomTabType tabType, String icon) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setCustomIcon(tabType, icon);
    }

    public boolean isRedShow(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return false;
        }
        return mBottomTabBar.isRedShow(tabType);
    }

    public boolean isPopShow(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return false;
        }
        return mBottomTabBar.isPopShow(tabType);
    }

    public boolean isRedDotShow(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return false;
        }
        return mBottomTabBar.isRedDotShow(tabType);
    }

    public void setTabClickable(boolean enable) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setTabClickable(enable);
    }

    public int getBottomTabPosition(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return -1;
        }
        return mBottomTabBar.getBottomTabPosition(tabType);
    }

    public void setIsOtherTabFirstInit(boolean isOtherTabFirstInit) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setIsOtherTabFirstInit(isOtherTabFirstInit);
    }

    public BottomTabLayout getBottomTabBar() {
        return mBottomTabBar;
    }

    /**
     * LIVE, CHAT, SOCIAL and PERSON each get their own selector and unselected title; HOME, and
     * any other value through default, becomes a HOME item, using the v2 selector when
     * mIsHomeNavigationCenter is set. A null tabType throws NullPointerException at the switch.
     */
    private BottomTabItem createBottomTabItem(Context context, BottomTabType tabType, boolean animationable) {

        BottomTabItem bottomTabItem = new BottomTabItem(context);
        bottomTabItem.setAnimationAble(animationable);
        switch (tabType) {
            case LIVE:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_live))
                        .setTitle(BottomTabType.LIVE.unSelectText)
                        .setType(BottomTabType.LIVE);
                break;
            case CHAT:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_chat))
                        .setTitle(BottomTabType.CHAT.unSelectText)
                        .setType(BottomTabType.CHAT);
                break;
            case SOCIAL:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_social))
                        .setTitle(BottomTabType.SOCIAL.unSelectText)
                        .setType(BottomTabType.SOCIAL);
                break;
            case PERSON:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_person))
                        .setTitle(BottomTabType.PERSON.unSelectText)
                        .setType(BottomTabType.PERSON);
                break;
            default:
            case HOME:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_home))
                        .setTitle(BottomTabType.HOME.unSelectText)
                        .setType(BottomTabType.HOME);
                if (mIsHomeNavigationCenter) {
                    bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_home_v2))
                            .setIsHomeNavigationCenter();
                }
                break;
        }
        return bottomTabItem;
    }

    /**
     * Example: HOME became current at 10000 ms and LIVE is tapped at 12500 ms; stayTime is 2500,
     * the log shows HOME's title with 2 because 2500 / 1000 truncates, and the timer restarts.
     */
    @Override
    public void onItemClick(BottomTabItem clickItem) {
        if (clickItem == null) {
            return;
        }

        // The clicked title switches to selectText here, before the layout resets the previous
        // item's title.
        clickItem.setTitle(clickItem.getType().selectText);
        if (mListener != null) {
            mListener.onTabClick(clickItem.getType());
        }
        // The first report, or one for the same type such as checkItem on the current tab, is only
        // recorded and not timed.
        if (mCurTabType == null || mCurTabType == clickItem.getType()) {
            mCurTabType = clickItem.getType();
            return;
        }

        long stayTime = SystemClock.elapsedRealtime() - mIsVisibleToUserTime;
        mIsVisibleToUserTime = SystemClock.elapsedRealtime();
        SLog.d(TAG, mCurTabType.unSelectText + "，tab 停留时长  = " + stayTime / 1000);

        mCurTabType = clickItem.getType();
    }

    public BottomTabType getCurTabType() {
        return mCurTabType;
    }

    /**
     * False before any tab is recorded, otherwise true for every type but HOME.
     */
    public boolean isLeaveHome() {
        if (mCurTabType == null) {
            return false;
        }
        return mCurTabType != BottomTabType.HOME;
    }

    @Override
    public void onRepeatClick(BottomTabItem clickItem) {
        if (mListener != null) {
            mListener.onRepeatClick(clickItem.getType());
        }
    }

    @Override
    public boolean onItemClickIntercept(BottomTabItem clickItem) {
        if (mListener != null) {
            return mListener.onItemClickIntercept(clickItem.getType());
        }
        return false;
    }

    /**
     * The singleton outlives screens, so this releases the Context and view it held; mCurTabType
     * and mIsHomeNavigationCenter remain, and setup must be repeated before reuse.
     */
    public void onDestroy() {
        mListener = null;
        mBottomTabBar = null;
        mContext = null;
    }

    public BottomTabManager setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnTabClickListener {
        void onTabClick(BottomTabType tabType);

        void onRepeatClick(BottomTabType tabType);

        boolean onItemClickIntercept(BottomTabType tabType);
    }
}
