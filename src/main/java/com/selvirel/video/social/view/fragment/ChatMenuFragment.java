/*
 * Hosts a two-page chat area: a ViewPager of child fragments from ChatMenuPagerAdapter, under a
 * MagicIndicator tab strip whose title views are built lazily and cached in badgeViews. Taps on
 * titles, swipes and programmatic selection all pass through selectMenu or onPageSelected, which
 * update currentIndex, tell IMManager whether the type-10 page is showing, and report the menu
 * switch. Time spent on a page is reported when the page changes and on pause, if it exceeds one
 * second. initTabSelection and onHiddenChanged choose the starting page from the arguments and the
 * bottom-tab red dot. Badge counts arrive as EventBus SocialMenuBadgeEvents and are drawn on the
 * cached title views.
 */
package com.selvirel.video.social.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.model.SocialMenuModel;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.BadgeAnchor;
import com.selvirel.video.qkdbase.widget.indicator.BadgePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.BadgeRule;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ScaleTransitionPagerTitleViewForReal;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.commom.CacheChatVideoUtil;
import com.selvirel.video.social.view.adapter.ChatMenuPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/chat_fragment")
public class ChatMenuFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Package-visible because ChatMenuFragment_ViewBinding assigns these three fields directly and
     * sets them back to null on unbind.
     */
    @BindView(R2.id.rl_menu_root)
    LinearLayout mLlRoot;
    @BindView(R2.id.view_sliding_tabs)
    MagicIndicator mMagicIndicator;
    @BindView(R2.id.video_viewPager)
    MainTabViewPager mViewPager;

    private ChatMenuPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Index of the selected page. onPageSelected skips its duration report when this is -1, and
     * getNonNegativeIndex maps any negative value to 0.
     */
    private int currentIndex;
    /**
     * elapsedRealtime value at which the current page started being timed; reset in onResume and
     * onPageSelected.
     */
    private long pageStartTime;
    /**
     * Durations are compared with a strict greater-than, so a stay of exactly 1000 ms is not
     * reported.
     */
    private final long minReportDuration = 1000;
    private int previousIndex;
    private ReportInfo reportInfo;

    /**
     * Pixel sizes are computed once per instance from dp values; lineWidth also serves as the
     * titles' bottom padding.
     */
    private final int edgePadding = DensityUtil.dp2px(20.0F);
    private final int lineWidth = DensityUtil.dp2px(8.0F);
    private final int lineHeight = DensityUtil.dp2px(4.0F);
    private final int roundRadius = DensityUtil.dp2px(3.0F);

    /**
     * Title views keyed by page index and held softly. createTitleView rebuilds an entry that has
     * been cleared, and badge events for a cleared entry are dropped.
     */
    private SparseArray<SoftReference<BadgePagerTitleView>> badgeViews = new SparseArray<>();

    /**
     * The order of this list is the page order, so every index into it is also a pager index.
     */
    private List<SocialMenuModel> menuModels = new ArrayList<>();

    /**
     * Created lazily in initTabSelection and emptied and nulled in onDestroy, which drops a
     * pending red-dot post.
     */
    private WeakHandler handler;

    /**
     * Appends without clearing, so each call adds both entries again; it must run before the
     * adapter is built in initView.
     */
    private void addMenuModels() {
        menuModels.add(SocialMenuModel.newInstance(10, "消息"));
        menuModels.add(SocialMenuModel.newInstance(11, "最近匹配"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_menu;
    }

    @Override
    protected void initReport() {
        super.initReport();
        reportInfo = new ReportInfo();
    }

    /**
     * The flag is computed before setCurrentItem. When the pager really changes page, its
     * onPageSelected callback still sees the old currentIndex and reports the switch itself;
     * otherwise the report is made here. Example: on page 0, selectMenu(1) is reported by
     * onPageSelected, while selectMenu(0) is reported here, so each call produces exactly one
     * report.
     */
    public void selectMenu(int menuType) {
        boolean reportedBySelection = mViewPager != null && mViewPager.getCurrentItem() != menuType && currentIndex != menuType;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(menuType);
        }
        currentIndex = menuType;
        if (!reportedBySelection && ListUtils.isValidIndex(currentIndex, menuModels)) {
            // The report uses "0" for the type-10 page and "1" for any other page.
            String from = menuModels.get(currentIndex).getMenuType() == 10 ? "0" : "1";
            ReportUtil.reportMenuSwitch(new ReportInfo().setFrom(from));
        }

        // findMenuIndexByType falls back to 0, so the first page counts as the type-10 page if
        // that type is absent.
        IMManager.getInstance().setChatTabActive(menuType == findMenuIndexByType(10));
    }

    @Override
    protected void initView(View rootView) {
        addMenuModels();
        pagerAdapter = new ChatMenuPagerAdapter(getChildFragmentManager(), menuModels);
        // The offscreen limit equals the page count, so with two pages both child fragments stay
        // alive.
        mViewPager.setOffscreenPageLimit(menuModels.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // The navigator builds its titles and its indicator through the private factories below.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return menuModels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTitleView(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return createIndicator(context);
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // Once laid out, pass the bottom edge of the tab indicator to the screenshot helper
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the offset is computed on the first layout
                // pass only, not on every later pass.
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mViewPager.getLocationOnScreen(location);
                int top = location[1];
                // Example: a pager whose top is at screen y 200 with a 120 px indicator gives an
                // offset of 320.
                ScreenShotUtil.getInstance().setTopOffset(top + mMagicIndicator.getHeight());
            }
        });
    }

    @Override
    protected void initTabSelection() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.getBoolean("extra_social_should_jump_to_im", false)) {
                currentIndex = findMenuIndexByType(10);
            }
            getArguments().remove("extra_social_should_jump_to_im");
        }
        if (BottomTabManager.getInstance().isRedShow(BottomTabType.CHAT)) {
            currentIndex = findMenuIndexByType(10);
            // The preference defaults to true and is set to false in both branches, so the delayed
            // red dot is posted at most once. If onDestroy clears the handler before the 200 ms
            // delay ends, the post is dropped and the preference stays true.
            if (SpUtil.getBoolean("key_social_show_im_red_dot", true)) {
                if (handler == null) {
                    handler = new WeakHandler();
                }
                handler.postDelayed(() -> {
                    // A count of -1 makes onSocialMenuBadgeEvent draw a red dot on the type-10
                    // title.
                    EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(10, -1));
                    SpUtil.put("key_social_show_im_red_dot", false);
                }, 200);
            }
        } else {
            SpUtil.put("key_social_show_im_red_dot", false);
        }
        selectMenu(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mViewPager == null || currentIndex == position) {
            return;
        }
        if (currentIndex != -1) {
            previousIndex = currentIndex;
            long duration = SystemClock.elapsedRealtime() - pageStartTime;
            if (duration > minReportDuration) {
                ReportUtil.reportPageDuration(new ReportInfo().setPvId(null)
                        .setChannel("" + currentIndex)
                        .setDuration(String.valueOf(duration))
                        .setTab("5"));
            }
        }
        pageStartTime = SystemClock.elapsedRealtime();
        currentIndex = position;

        IMManager.getInstance().setChatTabActive(currentIndex == findMenuIndexByType(10));

        // Page 0 keeps its count badge when selected; on any other page the badge is removed once
        // the page is shown.
        if (position != 0) {
            // 清除角标
            SoftReference<BadgePagerTitleView> badgePagerTitleViewSoftReference = badgeViews.get(position);
            if (badgePagerTitleViewSoftReference != null && badgePagerTitleViewSoftReference.get() != null) {
                BadgePagerTitleView badgePagerTitleView = badgePagerTitleViewSoftReference.get();
                badgePagerTitleView.setBadgeView(null);
            }
        }

        if (ListUtils.isValidIndex(position, menuModels)) {
            String from = menuModels.get(position).getMenuType() == 10 ? "0" : "1";
            ReportUtil.reportMenuSwitch(new ReportInfo().setFrom(from));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (event.getType() == BottomTabType.CHAT) {
            if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
                return;
            }
            refreshMatchedFragment(true);
        }
    }

    /**
     * Acts only when the current page's fragment is an added MatchedListFragment, and passes "2"
     * for a tab load or "4" for a reselect. It returns whether it acted; both callers ignore the
     * result.
     */
    private boolean refreshMatchedFragment(boolean active) {
        Fragment fragment = getCurrentFragment();
        boolean triggered = false;
        if (fragment instanceof MatchedListFragment) {
            MatchedListFragment matchedListFragment = (MatchedListFragment) fragment;
            if (null != matchedListFragment) {
                matchedListFragment.onRefreshDone(active ? "2" : "4");
                triggered = true;
            }
        }
        return triggered;
    }

    /**
     * Called from the title click listener before selectMenu, so currentIndex still holds the
     * previous page; the refresh therefore runs only when the title of the page already showing is
     * tapped again.
     */
    public void onTabReselect(int position) {
        if (currentIndex == position) {
            refreshMatchedFragment(false);
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(getNonNegativeIndex());
    }

    /**
     * Returns null when there is no adapter, when the index is outside the page range, or when the
     * fragment is not currently added.
     */
    private Fragment getFragmentAt(int currentIndex) {
        if (pagerAdapter == null) {
            return null;
        }
        if (currentIndex < 0 || currentIndex >= pagerAdapter.getCount()) {
            return null;
        }
        Fragment fragment = (getNonNegativeIndex() < pagerAdapter.getCount()) ? pagerAdapter.getFragment(currentIndex) : null;
        return (null != fragment && fragment.isAdded()) ? fragment : null;
    }

    @Override
    public void onResume() {
        // Restarting the timer here keeps paused time out of the next duration report.
        super.onResume();
        pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the time since the last resume or page change for the current page, under the
        // same one-second minimum as onPageSelected.
        onFragmentPause();
        long duration = SystemClock.elapsedRealtime() - pageStartTime;
        if (duration > minReportDuration) {
            ReportUtil.reportPageDuration(new ReportInfo().setPvId(null)
                    .setChannel("" + currentIndex)
                    .setDuration(String.valueOf(duration))
                    .setTab("5"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle bundle = getArguments();
            if (null != bundle) {
                if (bundle.getBoolean("extra_social_should_jump_to_im", false)) {
                    currentIndex = findMenuIndexByType(10);
                }
                getArguments().remove("extra_social_should_jump_to_im");
            }
            if (BottomTabManager.getInstance().isRedShow(BottomTabType.CHAT)) {
                currentIndex = findMenuIndexByType(10);
            }
            selectMenu(currentIndex);
            if (pagerAdapter.getFragment(findMenuIndexByType(10)) instanceof ContactListFragment) {
                pagerAdapter.getFragment(findMenuIndexByType(10)).onHiddenChanged(false);
            }
        }
    }

    /**
     * Returns the cached view while it is still reachable; otherwise it builds a badge wrapper
     * around a scaling title and caches it. The normal and selected text colours are the same, so
     * selection is shown by the indicator line rather than by colour. Page 0 gets count-badge
     * placement and page 1 gets red-dot placement. Auto-cancel is off, so badges are removed only
     * by this fragment's own calls.
     */
    private IPagerTitleView createTitleView(final Context context, final int index) {
        String title = menuModels.get(index).getMenuName();
        SoftReference<BadgePagerTitleView> badgePagerTitleViewSoftReference = badgeViews == null ? null : badgeViews.get(index);
        if (badgePagerTitleViewSoftReference == null || badgePagerTitleViewSoftReference.get() == null) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleViewForReal(context);
            simplePagerTitleView.setTag(index);
            simplePagerTitleView.setText(title);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            simplePagerTitleView.setPadding(edgePadding, 0, edgePadding, lineWidth);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_2A2B2B));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_2A2B2B));
            // The click runs onTabReselect before selectMenu so that the reselect check still sees
            // the previous page.
            simplePagerTitleView.setOnClickListener(additionalTrigger -> {
                onTabReselect(index);
                selectMenu(index);
                if (index != 0) {
                    // 清除角标
                    badgePagerTitleView.setBadgeView(null);
                }
            });

            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            badgePagerTitleView.setTag(index);
            if (index == 0) {
                applyCountBadgeRule(badgePagerTitleView);
            } else if (index == 1) {
                applyRedDotBadgeRule(badgePagerTitleView);
            }
            badgePagerTitleView.setAutoCancelBadge(false);
            badgePagerTitleViewSoftReference = new SoftReference<>(badgePagerTitleView);
            badgeViews.put(index, badgePagerTitleViewSoftReference);
        }
        return badgePagerTitleViewSoftReference.get();
    }

    /**
     * Draws a rounded line sized by lineWidth, lineHeight and roundRadius in the title colour.
     */
    private IPagerIndicator createIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(getResources().getColor(R.color.color_2A2B2B));
        indicator.setLineWidth(lineWidth);
        indicator.setLineHeight(lineHeight);
        indicator.setRoundRadius(roundRadius);
        indicator.setMode(2);
        return indicator;
    }

    /**
     * Offsets the badge 1 dp left of the title's right edge and 2 dp above its top.
     */
    private void applyRedDotBadgeRule(BadgePagerTitleView badgePagerTitleView) {
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtil.dp2px(-1.0F)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, ScreenUtil.dp2px(-2.0F)));
    }

    /**
     * Offsets the badge 5 dp left of the title's right edge and keeps it level with the title's
     * top.
     */
    private void applyCountBadgeRule(BadgePagerTitleView badgePagerTitleView) {
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtil.dp2px(-5.0F)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy: the adapter's fragments, the pending red-dot post
        // and both cache utilities are cleared.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
            handler = null;
        }
        CacheVideoListUtil.resetFlagCounts();
        CacheChatVideoUtil.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        int type = event.type;
    }

    /**
     * Returns the first matching index, or 0 when there is no match. Example: type 11 gives 1, and
     * an unknown type gives 0, so it falls back to the first page.
     */
    private int findMenuIndexByType(int menuType) {
        int size = menuModels.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (menuModels.get(i).getMenuType() == menuType) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialMenuBadgeEvent(SocialMenuBadgeEvent event) {
        if (badgeViews == null || event == null) {
            return;
        }
        int index = findMenuIndexByType(event.getmMenuType());
        SoftReference<BadgePagerTitleView> badgePagerTitleViewSoftReference = badgeViews.get(index);
        if (badgePagerTitleViewSoftReference == null || badgePagerTitleViewSoftReference.get() == null) {
            return;
        }
        BadgePagerTitleView badgePagerTitleView = badgePagerTitleViewSoftReference.get();
        int badgeCount = event.getmBadgeCount();
        String badgeText = "" + badgeCount;
        if (badgeCount < -1) {
            badgeCount = 0;
            badgeText = "";
        }
        int maxBadgeCount = 99;
        if (badgeCount > maxBadgeCount) {
            badgeText = "" + maxBadgeCount + "+";
            badgeCount = maxBadgeCount;
        }
        badgePagerTitleView.setBadgeView(null);
        if (event.getmMenuType() == 2 && currentIndex == 2) {
            return;
        }
        switch (badgeCount) {
            case -1:
                ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.simple_red_dot_badge_layout, null);
                badgePagerTitleView.setBadgeView(imageView);
                break;
            case 0:
                break;
            default:
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.simple_count_badge_layout, null);
                textView.setText(badgeText);
                badgePagerTitleView.setBadgeView(textView);
                break;
        }
    }

    /**
     * Clamps a negative currentIndex to the first page before any fragment lookup.
     */
    private int getNonNegativeIndex() {
        return (currentIndex < 0) ? 0 : currentIndex;
    }
}
