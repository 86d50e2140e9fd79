/*
 * Hosts a three-tab social section: a ViewPager of child fragments from SocialMenuPagerAdapter and
 * a MagicIndicator strip of badge-capable titles cached per tab index. Tab choice comes from
 * argument flags, hidden-state changes, title clicks or swipes, and flows through selectTab and
 * onPageSelected. Those update currentIndex, send a tab-show report and, when a page is left,
 * report how long it was shown, timed from pageStartTime. Event handlers read currentIndex to
 * forward refresh or stay-time calls to the current child when it is a plaza or small-video
 * fragment. selectTab's report only fires once initView has filled menuModels.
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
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
import com.selvirel.video.social.commom.CacheChatVideoUtil;
import com.selvirel.video.social.view.adapter.SocialMenuPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/social_menu_fragment")
public class SocialMenuFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.rl_menu_root)
    LinearLayout mLlRoot;
    @BindView(R.id.view_sliding_tabs)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.video_viewPager)
    MainTabViewPager mViewPager;
    @BindView(R.id.tv_ugc)
    TextView mTvUgc;

    private ReportInfo reportInfo;
    private long pageStartTime;//当前页面数据开始的时间
    /**
     * Stays of 1000 ms or less are not reported. For example, 800 ms is dropped and 1500 ms is
     * sent with duration "1500".
     */
    private final long reportThresholdMillis = 1000;
    /**
     * Starts on the third tab. onPageSelected skips stay reporting when this is -1, and
     * currentIndex() clamps any negative value to 0 before it is used as a position.
     */
    private int currentIndex = 2;
    private final int defaultTabIndex = 2;
    private int lastPosition;
    private SocialMenuPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private WeakHandler handler;
    /**
     * Pixel sizes are converted from dp once, when the fragment is constructed, and are shared by
     * every title view and the indicator.
     */
    private final int horizontalPadding = DensityUtil.dp2px(15f);
    private final int smallSpacing = DensityUtil.dp2px(8f);
    private final int indicatorLineHeight = DensityUtil.dp2px(4f);
    private final int indicatorRoundRadius = DensityUtil.dp2px(3f);
    /**
     * Title views keyed by tab index. Soft references let memory pressure reclaim them, and
     * createTitleView rebuilds any entry that has been cleared.
     */
    private SparseArray<SoftReference<BadgePagerTitleView>> badgeViewCache = new SparseArray<>();
    private boolean abTestEnabled = false;
    /**
     * The list order defines the tab index, so the pager adapter, the navigator and
     * findTabIndexByType all depend on it.
     */
    private List<SocialMenuModel> menuModels = new ArrayList<>();

    /**
     * Appends three entries whose menu type equals their position (0, 1, 2). Calling this twice
     * would duplicate every tab, because nothing clears the list first.
     */
    private void initMenuModels() {
        menuModels.add(SocialMenuModel.newInstance(0, "关注"));
        menuModels.add(SocialMenuModel.newInstance(1, "全部"));
        menuModels.add(SocialMenuModel.newInstance(2, "推荐"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_menu;
    }

    @Override
    protected void initData() {
        super.initData();
        reportInfo = new ReportInfo();
        // The A/B flag is read once here and then held for the fragment's lifetime.
        abTestEnabled = AbTestManager.getInstance().isSocialAbEnabled();
    }

    /**
     * When setCurrentItem actually changes the page, onPageSelected runs and sends its own
     * tab-show report as well. The "from" value maps menu type 0 to "1", type 2 to "5" and any
     * other type to "2". For example, index 1 has type 1 and so reports "2".
     */
    public void selectTab(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
        if (ListUtils.isIndexValid(index, menuModels)) {
            int newsType = menuModels.get(index).getMenuType();
            String from = newsType == 0
                    ? "1"
                    : (newsType == 2 ? "5" : "2");
            ReportUtil.reportSocialTabShow(new ReportInfo().setFrom(from));
        }
    }

    @Override
    protected void initView(View rootView) {
        initMenuModels();
        pagerAdapter = new SocialMenuPagerAdapter(getChildFragmentManager(), menuModels);
        // With three tabs, a limit equal to the tab count keeps every page retained rather than
        // recreated on swipe.
        mViewPager.setOffscreenPageLimit(menuModels.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        // The title count follows menuModels, and each title and the indicator are built by the
        // helper methods below, so the strip matches the pager.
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
        // Keeps the indicator's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the offset is measured only
                // once, after the first layout, and not on every layout pass.
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mViewPager.getLocationOnScreen(location);
                int y = location[1];
                // The screenshot top offset is the pager's top on screen plus the indicator's
                // height. For example, a y of 200 px with a 120 px indicator gives 320.
                ScreenShotUtil.getInstance().setTopOffset(y + mMagicIndicator.getHeight());
            }
        });
    }

    /**
     * The plaza flag selects the tab of menu type 1 and the IM flag the tab of type 2. If both are
     * set, the plaza flag wins.
     */
    @Override
    protected void loadData() {
        if (getArguments() != null) {
            boolean jumpToSocialTab = getArguments().getBoolean("extra_social_should_jump_to_plaza",
                    false);
            boolean jumpToImTab = getArguments().getBoolean("extra_social_should_jump_to_im",
                    false);
            if (jumpToSocialTab) {
                currentIndex = findTabIndexByType(1);
            } else if (jumpToImTab) {
                currentIndex = findTabIndexByType(2);
            }
            // The flags are removed after use, so a later unhide does not repeat a jump that was
            // already made.
            getArguments().remove("extra_social_should_jump_to_plaza");
            getArguments().remove("extra_social_should_jump_to_im");
        }
        selectTab(currentIndex);
        if (AbTestManager.getInstance().isUgcEnabled()) {
            mTvUgc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current page, for example through selectTab on the current index, does
        // nothing here. This also prevents a zero-length stay report.
        if (mViewPager == null || currentIndex == position) {
            return;
        }
        if (currentIndex != -1) {
            lastPosition = currentIndex;
            long currentMillis = SystemClock.elapsedRealtime();
            long duration = currentMillis - pageStartTime;
            if (duration > reportThresholdMillis) {
                // The channel is the index of the page being left. For example, leaving tab 2
                // after 3500 ms reports channel "2" with duration "3500".
                ReportUtil.reportPageStay(new ReportInfo().setPvId(null)
                        .setChannel(currentIndex + "")
                        .setDuration(String.valueOf(duration))
                        .setTab("4"));
            }
        }
        // The timer restarts for the newly selected page.
        pageStartTime = SystemClock.elapsedRealtime();
        currentIndex = position;
        // 手动清除角标
        if (position == 1 || position == 2 || position == 3) {
            // Only a live cached title is cleared. A title reclaimed by memory pressure is rebuilt
            // by createTitleView without a badge.
            SoftReference<BadgePagerTitleView> softGroup = badgeViewCache.get(position);
            if (softGroup != null && softGroup.get() != null) {
                softGroup.get().setBadgeView(null);
            }
        }
        // Uses the same type-to-"from" mapping as selectTab.
        if (ListUtils.isIndexValid(position, menuModels)) {
            int newsType = menuModels.get(position).getMenuType();
            String from = newsType == 0
                    ? "1"
                    : (newsType == 2 ? "5" : "2");
            ReportUtil.reportSocialTabShow(new ReportInfo().setFrom(from));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A SOCIAL check resumes the plaza's stay timer. HOME, CHAT, PERSON and LIVE reset and stop
     * it. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(com.selvirel.video.qkdbase.event.CheckTabEvent event){
        switch (event.getType()) {
            case HOME:
                refreshCurrentTab();
                break;
            case CHAT:
                refreshCurrentTab();
                break;
            case PERSON:
                refreshCurrentTab();
                break;
            case SOCIAL:
                reloadCurrentPlaza();
                break;
            case LIVE:
                refreshCurrentTab();
                break;
        }
    }

    /**
     * Acts only when the current child is a SocialPlazaFragment. Every other child is left
     * untouched.
     */
    private void refreshCurrentTab() {
        if (getCurrentFragment() instanceof SocialPlazaFragment) {
            SocialPlazaFragment fragment = (SocialPlazaFragment) getCurrentFragment();
            if (fragment == null) {
                return;
            }
            fragment.resetAndStopStay();
        }
    }

    private void reloadCurrentPlaza() {
        if (getCurrentFragment() instanceof SocialPlazaFragment) {
            SocialPlazaFragment fragment = (SocialPlazaFragment) getCurrentFragment();
            if (fragment == null) {
                return;
            }
            fragment.resumeStayTime();
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(currentIndex());
    }

    /**
     * Returns null when there is no adapter, when the position is out of range, or when the
     * fragment is not currently added. The callers' instanceof checks then simply fall through.
     */
    private Fragment getFragmentAt(int position) {
        if (pagerAdapter == null) {
            return null;
        }
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return null;
        }
        Fragment fragment = currentIndex() < pagerAdapter.getCount()
                ? pagerAdapter.getFragmentAt(position) : null;
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the timer here keeps the time spent paused out of the next stay report.
        pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
        // Pausing ends the current tab's stay in the same way a page switch does, using the same
        // threshold and report fields.
        long currentMillis = SystemClock.elapsedRealtime();
        long duration = currentMillis - pageStartTime;
        if (duration > reportThresholdMillis) {
            ReportUtil.reportPageStay(new ReportInfo().setPvId(null)
                    .setChannel(currentIndex + "")
                    .setDuration(String.valueOf(duration))
                    .setTab("4"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-applies the same one-shot jump flags as loadData.
        if (!hidden) {
            if (getArguments() != null) {
                boolean jumpToSocialTab = getArguments().getBoolean("extra_social_should_jump_to_plaza",
                        false);
                boolean jumpToImTab = getArguments().getBoolean("extra_social_should_jump_to_im",
                        false);
                if (jumpToSocialTab) {
                    currentIndex = findTabIndexByType(1);
                } else if (jumpToImTab) {
                    currentIndex = findTabIndexByType(2);
                }
                getArguments().remove("extra_social_should_jump_to_plaza");
                getArguments().remove("extra_social_should_jump_to_im");
            }
            // A red dot on the social bottom tab overrides any flag and forces the tab of menu
            // type 2.
            if (BottomTabManager.getInstance().isRedShow(BottomTabType.SOCIAL)) {
                currentIndex = findTabIndexByType(2);
            }
            selectTab(currentIndex);
            // The visible state is forwarded to the type-2 child, but only when that child is a
            // ContactListFragment.
            if (pagerAdapter.getFragmentAt(findTabIndexByType(2)) instanceof ContactListFragment) {
                ContactListFragment contactListFragment = (ContactListFragment) pagerAdapter.getFragmentAt(findTabIndexByType(2));
                contactListFragment.onHiddenChanged(false);
            }
        }
    }

    /**
     * Returns the cached title view while it is alive and otherwise builds a new one. The same
     * color is used for normal and selected text, so selection does not change the text color.
     */
    private IPagerTitleView createTitleView(Context context, int index) {
        String text = menuModels.get(index).getMenuName();
        SoftReference<BadgePagerTitleView> softGroup = badgeViewCache == null ? null : badgeViewCache.get(index);
        if (softGroup == null || softGroup.get() == null) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleViewForReal(context);
            simplePagerTitleView.setTag(index);
            simplePagerTitleView.setText(text);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            simplePagerTitleView.setPadding(horizontalPadding, 0, horizontalPadding, smallSpacing);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_2A2B2B));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_2A2B2B));
            // onTabClick runs before selectTab because selectTab can change currentIndex through
            // onPageSelected. Reversing the order would turn every title tap into a refresh of the
            // newly shown tab.
            simplePagerTitleView.setOnClickListener(v -> {
                onTabClick(index);
                selectTab(index);
                badgePagerTitleView.setBadgeView(null);
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            badgePagerTitleView.setTag(index);
            // Indexes 0 and 1 anchor the badge to the title text, while indexes 2 and 3 anchor it
            // to the title view's outer edges.
            if (index == 0) {
                applyTopBadgeRule(badgePagerTitleView);
            } else if (index == 1) {
                applyTopBadgeRule(badgePagerTitleView);
            } else if (index == 2) {
                applyFarBadgeRule(badgePagerTitleView);
            } else if (index == 3) {
                applyFarBadgeRule(badgePagerTitleView);
            }
            // Badges are cleared explicitly, by the click handler and by onPageSelected, rather
            // than automatically.
            badgePagerTitleView.setAutoCancelBadge(false);
            softGroup = new SoftReference<>(badgePagerTitleView);
            badgeViewCache.put(index, softGroup);
        }
        return softGroup.get();
    }

    /**
     * Draws a short rounded line, 8 dp wide and 4 dp tall with a 3 dp corner radius, in the same
     * color as the title text.
     */
    private IPagerIndicator createIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setColors(getResources().getColor(R.color.color_2A2B2B));
        linePagerIndicator.setLineWidth(smallSpacing);
        linePagerIndicator.setLineHeight(indicatorLineHeight);
        linePagerIndicator.setRoundRadius(indicatorRoundRadius);
        linePagerIndicator.setMode(2);
        return linePagerIndicator;
    }

    private void applyTopBadgeRule(BadgePagerTitleView badgePagerTitleView) {
        // Places the badge 5 dp to the right of the text and level with the text's top.
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtil.dp2px(5f)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
    }

    private void applyFarBadgeRule(BadgePagerTitleView badgePagerTitleView) {
        // The negative offset places the badge 30 dp in from the title's right edge and 5 dp below
        // its top.
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT, ScreenUtil.dp2px(-30f)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, ScreenUtil.dp2px(5f)));
    }

    @Override
    public void onDestroy() {
        // Child fragments and pending handler messages are cleared, and the shared video caches
        // are reset, before the base class tears the fragment down.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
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
     * A linear search that returns the first matching index. An unknown type falls back to tab 0.
     * With the current models, each index equals its type.
     */
    private int findTabIndexByType(int type) {
        for (int i = 0, size = menuModels.size(); i < size; i++) {
            if (menuModels.get(i).getMenuType() == type) {
                return i;
            }
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (event.getType() == BottomTabType.SOCIAL) {
            // Skips the refresh once the host activity is gone or finishing.
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            refreshFragment(true);
        }
    }

    /**
     * Returns true only when the current child is a plaza or small-video fragment and was
     * refreshed. The style is "2" when triggered by the bottom tab and "4" when the title of the
     * already selected tab is tapped.
     */
    private boolean refreshFragment(boolean isPick) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SocialPlazaFragment) {
            SocialPlazaFragment plazaFragment = (SocialPlazaFragment) fragment;
            if (plazaFragment == null) {
                return false;
            }
            plazaFragment.refreshWithStyle(isPick ? "2" : "4");
            return true;
        } else if (fragment instanceof SocialSmallVideoFragment) {
            SocialSmallVideoFragment smallVideoFragment = (SocialSmallVideoFragment) fragment;
            if (smallVideoFragment == null) {
                return false;
            }
            smallVideoFragment.refreshWithStyle(isPick ? "2" : "4");
            return true;
        }
        return false;
    }

    /**
     * Only a tap on the already selected title refreshes. A tap on any other title is left to
     * selectTab.
     */
    public void onTabClick(int position) {
        if (currentIndex == position) {
            refreshFragment(false);
        }
    }

    private int currentIndex() {
        return currentIndex < 0 ? 0 : currentIndex;
    }

    /**
     * Returns null until the indicator has a navigator set.
     */
    private View getTabView(int index) {
        if (mMagicIndicator != null && mMagicIndicator.getNavigator() != null) {
            return mMagicIndicator.getNavigator().getChannelView(index);
        }
        return null;
    }

    @OnClick({R.id.tv_ugc})
    public void onUgcClick(View view) {
        // Taps within 500 ms of the previous one are ignored. The login check must pass before the
        // click is reported or any permission is requested.
        if (ClickUtil.isFastDoubleClick(-1, 500L)) {
            return;
        }
        if (!checkLogin("31")) {
            return;
        }
        ReportUtil.reportUgcClick();
        requestPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                Router.build("qkan://app/social_ugc")
                        .go(SocialMenuFragment.this);
            }

            @Override
            public void onDenied() {
                // The permission dialog is shown only while the host activity is still alive.
                if (activityReference == null || activityReference.get() == null) {
                    return;
                }
                PermissionManager.showPermissionDialog(activityReference.get());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Only event type 114 shows the toast. All other social events are ignored.
        if (event.type == 114) {
            MsgUtilsWrapper.showToast(activityReference.get(), "发布成功");
        }
    }

}
