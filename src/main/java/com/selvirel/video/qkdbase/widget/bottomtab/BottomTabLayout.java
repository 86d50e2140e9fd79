/*
 * Holds a list of tab item views, lays them out as equal-width columns in a horizontal row, and
 * tracks which tab type is current so that taps move the selection between items. Callers add or
 * insert items, then call initialise, which sorts them by their type's position, gives each its
 * index and wires clicks to onItemClick. setDefaultPosition or checkItem then sets the current
 * type, and until one of them does, taps are ignored. A single OnItemClickListener hears of new
 * selections and repeat taps on the current tab, and may veto a change; lookups by type scan the
 * list in order.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class BottomTabLayout extends LinearLayout {

    /**
     * Items stay in insertion order until initialise sorts them by type position; the index after
     * sorting becomes each item's position.
     */
    private ArrayList<BottomTabItem> mBottomNavigationItems = new ArrayList<>();
    /**
     * Type of the selected item; it is null until setDefaultPosition or checkItem finds a match,
     * and onItemClick does nothing while it is null.
     */
    private BottomTabType mCurType;
    private OnItemClickListener mListener;
    /**
     * When false, onItemClick returns at once, so taps neither change the selection nor reach the
     * listener; checkItem ignores this flag.
     */
    private boolean mTabClickable = true;

    public BottomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomTabLayout(Context context) {
        super(context);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout addItem(BottomTabItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    /**
     * The list throws IndexOutOfBoundsException when index is below 0 or above the current size;
     * sort in initialise still decides the final order, so index only affects items whose types
     * have equal positions.
     */
    public BottomTabLayout insertItem(int index, BottomTabItem item) {
        mBottomNavigationItems.add(index, item);
        return this;
    }

    /**
     * Removes only the first item whose type matches; its view stays in the layout until
     * initialise rebuilds the row.
     */
    public BottomTabLayout removeItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return this;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                mBottomNavigationItems.remove(item);
                // Leaving the loop right after remove is required, because advancing the for-each
                // iterator after a structural change would throw ConcurrentModificationException.
                break;
            }
        }
        return this;
    }

    public void removeAllItem() {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        mBottomNavigationItems.clear();
    }

    /**
     * Rebuilds the row from scratch, and removeAllViews stops a second call from adding items
     * twice; an empty list returns before that, so any existing views stay.
     */
    public void initialise() {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        // Width 0 with weight 1 gives every item an equal share of the row, e.g. five items each
        // take a fifth.
        LayoutParams layoutParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1.0f
        );

        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Sorting happens before positions are assigned, so a change to BottomTabType positions
        // only shows on the next initialise.
        sort();
        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            BottomTabItem item = mBottomNavigationItems.get(i);
            // This post-sort index is what getBottomTabPosition later returns.
            item.setPosition(i);
            addView(item, layoutParams);
            item.setOnClickListener(this::onItemClick);
            if (item.getType() == BottomTabType.HOME) {
                item.disableClipOnParents();
            }
        }
    }

    /**
     * Orders items ascending by their type's position; Collections.sort is stable, so equal
     * positions keep list order. With the default positions the row reads HOME, SOCIAL, LIVE,
     * CHAT, PERSON.
     */
    private void sort() {
        Collections.sort(mBottomNavigationItems, (item1, item2) -> {
            int position1 = item1.getType().position;
            int position2 = item2.getType().position;
            if (position1 > position2) {
                return 1;
            }
            if (position1 < position2) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * Selects the first item of the type, makes it current and notifies onItemClick; it neither
     * unselects the previous item nor resets its title, and a missing type leaves mCurType
     * unchanged.
     */
    public void setDefaultPosition(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            BottomTabItem item = mBottomNavigationItems.get(i);
            if (item.getType() == tabType) {
                item.select();
                mCurType = tabType;
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
                break;
            }
        }
    }

    /**
     * Order matters here: a repeat tap on the current tab only animates and reports onRepeatClick;
     * otherwise the listener may intercept first, then the old animation is cancelled, onItemClick
     * fires before the selection switches, and the old title is reset last.
     */
    public void onItemClick(View view) {
        if (!mTabClickable) {
            return;
        }
        if (!(view instanceof BottomTabItem)) {
            return;
        }
        BottomTabItem lastItem = getBottomTabItem(mCurType);
        if (lastItem == null) {
            return;
        }
        BottomTabItem clickItem = (BottomTabItem) view;
        if (lastItem.getType() == clickItem.getType()) {
            clickItem.startAnimation();
            if (mListener != null) {
                mListener.onRepeatClick(clickItem);
            }
            return;
        }
        // A true return leaves the old item selected and mCurType unchanged.
        if (mListener != null && mListener.onItemClickIntercept(clickItem)) {
            return;
        }
        lastItem.cancelAnimationImmediately();
        if (mListener != null) {
            mListener.onItemClick(clickItem);
        }
        // When unSelect on the previous item reports false, every item is unselected, including
        // the clicked one, which select then re-selects.
        if (!lastItem.unSelect()) {
            // 取消除开当前点击ITEM的全部选中效果
            unSelectAllItems();
        }
        clickItem.select();
        mCurType = clickItem.getType();
        lastItem.setTitle(lastItem.getType().unSelectText);
    }

    private void unSelectAllItems() {
        for (BottomTabItem item : mBottomNavigationItems) {
            item.unSelect();
        }
    }

    public void setTabClickable(boolean enable) {
        mTabClickable = enable;
    }

    /**
     * Only the current item's animation is cancelled; nothing happens before a current type is
     * set.
     */
    public void cancelAnimation() {
        BottomTabItem lastItem = getBottomTabItem(mCurType);
        if (lastItem == null) {
            return;
        }
        lastItem.cancelAnimation();

    }

    /**
     * Selects a tab from code like a tap, but skips the clickable flag, the repeat check and the
     * intercept; it needs a current type already, otherwise it does nothing. Selecting the current
     * type again still notifies the listener.
     */
    public void checkItem(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                BottomTabItem lastItem = getBottomTabItem(mCurType);
                if (lastItem != null) {
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                    if (!lastItem.unSelect()) {
                        // 取消除开当前点击ITEM的全部选中效果
                        unSelectAllItems();
                    }
                    item.select();
                    // Skipped when re-selecting the same item, so a selected title set by the
                    // listener, as BottomTabManager does, is not overwritten.
                    if (lastItem != item) {
                        lastItem.setTitle(lastItem.getType().unSelectText);
                    }
                    mCurType = item.getType();
                }
                break;
            }
        }
    }

    /**
     * Returns the first item of the type, or null for a null type, an empty list or no match.
     */
    public BottomTabItem getBottomTabItem(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()
                || tabType == null) {
            return null;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                return item;
            }
        }
        return null;
    }

    /**
     * Refreshes only the title, choosing selectText or unSelectText by the item's selected state,
     * so changed text fields on the type show up.
     */
    public void updateBottomTabType(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()
                || tabType == null) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                item.setTitle(item.isItemSelected() ? tabType.selectText : tabType.unSelectText);
                break;
            }
        }

    }

    /**
     * Returns the index assigned by initialise, or -1 when no item has the type.
     */
    public int getBottomTabPosition(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return -1;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                return item.getPosition();
            }
        }
        return -1;
    }

    /**
     * @param tabType
     * @param dotVisibility 小红点显示 GONE 不显示，View.INVISIBLE 会占位，VISIBLE 显示
     */
    public void setDotVisibility(BottomTabType tabType, int dotVisibility) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        // No break here, so every item with this type is updated, unlike the lookups that stop at
        // the first.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                item.setDotVisibility(dotVisibility);
            }
        }
    }

    public void setPop(BottomTabType tabType, int popVisibility) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        // Like setDotVisibility, every matching item is updated.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                item.setPop(popVisibility);
            }
        }
    }

    public void setCustomIcon(BottomTabType tabType, String icon) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                item.setCustomIcon(icon);
            }
        }
    }

    /**
     * True when the dot or the pop of the first matching item is VISIBLE; INVISIBLE and GONE both
     * count as hidden, and a missing type gives false.
     */
    public boolean isRedShow(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                if (item.getDotVisibility() == VISIBLE || item.getPopVisibility() == VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isPopShow(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        // Only the first matching item's pop decides the result.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                if (item.getPopVisibility() == VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isRedDotShow(BottomTabType tabType) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        // Only the first matching item's dot decides the result.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == tabType) {
                if (item.getDotVisibility() == VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Forwards the flag to the HOME item only; without a HOME item the call does nothing.
     */
    public void setIsOtherTabFirstInit(boolean isOtherTabFirstInit) {
        BottomTabItem item = getBottomTabItem(BottomTabType.HOME);
        if (item == null) {
            return;
        }
        item.setIsOtherTabFirstInit(isOtherTabFirstInit);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A true result from onItemClickIntercept cancels a tap-driven change; checkItem and
     * setDefaultPosition never call it.
     */
    public interface OnItemClickListener {
        void onItemClick(BottomTabItem item);

        void onRepeatClick(BottomTabItem item);

        boolean onItemClickIntercept(BottomTabItem item);
    }
}
