/*
 * Renders an author's profile screen: a collapsing header with avatar, name, counts, tags and
 * follow and chat buttons, above a pager of child pages. initData picks three distinct tag
 * backgrounds and creates the presenter. initView then reads the author from the fragment
 * arguments or the activity intent, hands it to the presenter, renders it, asks for fresh data and
 * builds the pages. The presenter reports back through showAuthorInfo, onFollowResult and
 * onFollowError. While the app bar moves, applyScrollOffset scales header views between offset 0
 * (full size) and 1 (shrunk), using topBgHeight and collapseDistance, which are measured in dp
 * after layout.
 */
package com.selvirel.video.social.view.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.ProfileLikeCardEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.AppBarStateChangeListener;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.TabLayoutHelper;
import com.selvirel.video.social.presenter.ISocialAuthorMenuPresenter;
import com.selvirel.video.social.presenter.impl.SocialAuthorMenuPresenter;
import com.selvirel.video.social.view.ISocialMenuView;
import com.selvirel.video.social.view.adapter.SocialAuthorMenuPageAdapter;
import com.selvirel.video.social.widget.dialog.ReportDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ISocialMenuView so the presenter can push author data and follow results back into
 * the header views.
 */
public class SocialAuthorMenuFragment extends SocialBaseFragment implements ISocialMenuView {

    /**
     * Compared against the "social_author_page" argument; only PAGE_TYPE_WORKS changes anything,
     * opening the second tab in the two-page layout.
     */
    public static final int PAGE_TYPE_DYNAMIC = 1;
    public static final int PAGE_TYPE_WORKS = 2;

    /**
     * Views bound by Butter Knife from the ids in the annotations; several callbacks null-check
     * them before touching them.
     */
    @BindView(2131493726)
    TextView mTvName;
    @BindView(2131492912)
    AppBarLayout mAppbarlayout;
    @BindView(2131493723)
    TextView mTvDynamic;
    @BindView(2131493725)
    TextView mTvFans;
    @BindView(2131493719)
    TextView mTvAttention;
    @BindView(2131493174)
    ImageView mImgMore;
    @BindView(2131493722)
    TextView mTvDynamicDes;
    @BindView(2131493724)
    TextView mTvFansDes;
    @BindView(2131493283)
    View mAvatarLayout;
    @BindView(2131493172)
    SimpleDraweeView mImgAvatar;
    @BindView(2131493531)
    RelativeLayout mRlTop;
    @BindView(2131492970)
    CollapsingToolbarLayout mCoordinatorlayout;
    @BindView(2131493694)
    TabLayout mTabLayout;
    @BindView(2131493899)
    ViewPagerFixed mViewPager;
    @BindView(2131493728)
    TextView mTvTag;
    @BindView(2131493328)
    View mViewLine;
    @BindView(2131493720)
    LiveView mTvLive;
    @BindView(2131493718)
    TextView mTvAge;
    @BindView(2131493721)
    TextView mTvDistance;
    @BindView(2131493337)
    LinearLayout mLlTag;
    @BindView(2131493425)
    NestedScrollView mScrollView;
    @BindView(2131493695)
    Toolbar mToolbar;
    @BindView(2131493727)
    TextView mTvSign;
    @BindView(2131493883)
    View mViewDialogBg;
    @BindView(2131493250)
    ImageView mIvTopBg;
    @BindView(2131493880)
    LiveView mAvatarLive;
    @BindView(2131493171)
    ImageView mAvatarLiveBg;

    /**
     * Rebuilt on every initMorePopup call, so its unfollow row reflects the follow state at that
     * moment.
     */
    private View morePopView;
    private CustomPopWindow morePopWindow;
    private ISocialAuthorMenuPresenter presenter;
    /**
     * Last author accepted by showAuthorInfo; the popup menu, onFollowResult and the report action
     * read it.
     */
    private Author author;
    private int authorPage;
    private int newsFrom;//追踪从哪个页面进入到author来源
    /**
     * Screen width in dp, so it can be mixed with the dp constants used for the live button margin
     * while collapsing.
     */
    private int screenWidth;
    /**
     * Page opened first in the two-page layout, 0 or 1; also passed to the tab styler so the
     * highlighted tab matches.
     */
    private int initialTab;

    private SocialAuthorMenuPageAdapter pageAdapter;
    /**
     * Updated only by the page listener of the two-page layout; in the single-page layout it stays
     * 0, which is that layout's only page.
     */
    private int currentPage = 0;
    /**
     * Set in showAuthorInfo and read when the header reaches full collapse, to decide how the live
     * button is drawn.
     */
    private boolean isLiveAnchor = false;//是否是主播
    /**
     * Parsed from the author's follow count and then adjusted locally after each follow or
     * unfollow without a refetch.
     */
    private int fansCount = 0;

    /**
     * Three drawable ids chosen at random in initData, applied to the tag, age and distance labels
     * in that order.
     */
    private List<Integer> tagBackgrounds = new ArrayList<>();
    /**
     * Header height in dp; 0 until measured or set by setupPages, and the scroll listener
     * substitutes 227 while it is still 0.
     */
    int topBgHeight = 0;
    /**
     * How many dp the header shrinks by at full collapse, always topBgHeight minus 54 once
     * measured.
     */
    int collapseDistance = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author_menu;
    }

    /**
     * Nothing is deferred; loading starts from initView.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initData() {
        super.initData();
        Random random = new Random();
        boolean[] numbersUsed = new boolean[5];
        tagBackgrounds.clear();
        for (int i = 0; i < 3; i++) {
            int index = 0;
            do {
                index = random.nextInt(5);
            }while (numbersUsed[index]);
            numbersUsed[index] = true;
            tagBackgrounds.add(ResourcesUtils.getResIdByName("shape_author_tag_bg_" + index, R.drawable.class));
        }
        // Converted to dp, not kept in pixels, because applyScrollOffset subtracts dp constants
        // from it.
        screenWidth = ScreenUtil.px2dp(ScreenUtil.getScreenWidth());

        if (presenter == null) {
            presenter = new SocialAuthorMenuPresenter(this);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        Typeface mtypeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        if (mtypeface != null){
            if (mTvFans != null) {
                mTvFans.setTypeface(mtypeface);
            }
            if (mTvDynamic != null) {
                mTvDynamic.setTypeface(mtypeface);
            }
        }
        mCoordinatorlayout.setCollapsedTitleTextColor(ResourcesUtils.getColor(R.color.home_text));
        mCoordinatorlayout.setExpandedTitleColor(ResourcesUtils.getColor(R.color.home_text));
        mTvLive.setDefaultView(false);

        addAppBarListener();

        // Built now with no author yet, so the unfollow row starts hidden; onMoreClick rebuilds it
        // later with the real state.
        initMorePopup();

        // Falls back to the host activity's intent extras when the fragment has no arguments, and
        // finishes the activity when neither source exists.
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = activityRef.get().getIntent().getExtras();
        }
        if (bundle == null) {
            activityRef.get().finish();
            return;
        }

        authorPage = bundle.getInt("social_author_page", 0);
        newsFrom = bundle.getInt("extra_news_from", 0);
        // The button label depends on whether newsFrom is 1, the same value that makes
        // onAuthorChatClick post an event and close instead of opening chat.
        mTvLive.setText(newsFrom == 1 ? "喜欢" : "打招呼");

        Author author;
        // A failed cast or any other throw while reading and rendering the author finishes the
        // activity rather than showing a half-filled header. The presenter gets the value even
        // when it is null, just before the null check.
        try {
            author = (Author) bundle.getSerializable("extra_social_author_info");
            presenter.setAuthor(author);
            if (author == null) {
                activityRef.get().finish();
                return;
            }
            showAuthorInfo(true, author);
        } catch (Throwable e) {
            activityRef.get().finish();
            return;
        }
        // The cached author from the bundle is shown first, then the presenter is asked to refresh
        // status and details by id.
        presenter.onStatusChanged(author.getId());
        presenter.requestAuthorInfo(author.getId());

        setupPages(author);

        // Posted so it runs after layout, when mRlTop has a real height. The height is converted
        // from px to dp, with 40 dp added in the two-tab style, and becomes the new topBgHeight,
        // overriding the 227 or 257 set in setupPages. For example, 200 dp measured in the two-tab
        // style gives 240 dp, and collapseDistance becomes 186, so the header ends at 54 dp.
        mRlTop.post(() -> {
            Resources r = ContextUtil.getContext().getResources();
            topBgHeight = (int)(mRlTop.getHeight() / r.getDisplayMetrics().density) + (AbTestManager.getInstance().getAuthorPageStyle() == 0 ? 0 : 40);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvTopBg.getLayoutParams();
            layoutParams.height = ScreenUtil.dp2px((float) topBgHeight);
            mIvTopBg.setLayoutParams(layoutParams);
            collapseDistance = topBgHeight - 54;
            DebugLoggerHelper.log("--doAnimation--mRlTop.post" + topBgHeight);
        });
    }

    /**
     * The AB-test style picks the layout. Style 0 has one home page with tabs hidden and a 227 dp
     * header. Any other style has home and works pages with tabs and a 257 dp header. The page
     * listener is attached before setCurrentItem, so opening on tab 1 also updates currentPage
     * through onPageSelected.
     */
    private void setupPages(Author author) {
        mScrollView.setFillViewport(true);
        pageAdapter = new SocialAuthorMenuPageAdapter(getChildFragmentManager());
        if (AbTestManager.getInstance().getAuthorPageStyle() == 0) {
            List<SocialPageType> pageTypes = new ArrayList<SocialPageType>();
            pageTypes.add(SocialPageType.AUTHOR_HOME);
            pageAdapter.addPages(author.getId(), pageTypes);
            mViewPager.setAdapter(pageAdapter);
            mTabLayout.setVisibility(View.GONE);
            mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(227);
            mToolbar.getLayoutParams().height = ScreenUtil.dp2px(44);
            topBgHeight = 227;
        } else {
            List<SocialPageType> pageTypes = new ArrayList<SocialPageType>();
            pageTypes.add(SocialPageType.AUTHOR_HOME);
            pageTypes.add(SocialPageType.VIDEO_WORKS);
            mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(257);
            mToolbar.getLayoutParams().height = ScreenUtil.dp2px(83);
            topBgHeight = 257;
            pageAdapter.addPages(author.getId(), pageTypes);
            mViewPager.setAdapter(pageAdapter);
            mTabLayout.addTab(mTabLayout.newTab().setText("动态"));
            mTabLayout.addTab(mTabLayout.newTab().setText("作品"));
            if (authorPage != PAGE_TYPE_WORKS) {
                initialTab = 0;
            } else {
                initialTab = 1;
            }
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mViewPager.setCurrentItem(initialTab);
            initTabHelper();
        }
    }

    /**
     * Styles the tabs: theme-coloured 2 by 47 dp indicator, bold 16 sp selected text, 14 sp grey
     * normal text. The starting selection is initialTab.
     */
    private void initTabHelper() {
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorColor(ContextCompat.getColor(getContext(), R.color.app_theme))
                .setIndicatorHeight(ScreenUtil.dp2px(2))
                .setIndicatorWidth(ScreenUtil.dp2px(47))
                .setNormalTextColor(ContextCompat.getColor(getContext(), R.color.color_636363))
                .setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.app_theme))
                .setSelectedTextBold(true)
                .setSelectedTextSize(16)
                .setNormalTextSize(14)
                .setSelectedPosition(initialTab)
                .build();
    }

    /**
     * Starts outside the 0..1 range so the first offset reported is always applied.
     */
    private float lastOffset = -99;

    /**
     * Forwards collapse progress to applyScrollOffset. The null checks drop callbacks that arrive
     * while the views are unbound. The fallbacks cover callbacks that come before the post in
     * initView has measured the header: 227 dp high, shrinking by 173 dp down to 54 dp.
     */
    public void addAppBarListener() {
        mAppbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {


            @Override
            public void onOffsetPercentChanged(float offset) {
                if (mRlTop == null || mIvTopBg == null || mImgAvatar == null ||
                        mImgMore == null || mTvName == null || mTvDynamic == null || mTvFans == null ||
                        mTvLive == null || mTvAttention == null || mTvSign == null) {
                    return;
                }
                if (topBgHeight == 0) {
                    topBgHeight = 227;
                }
                if (collapseDistance == 0) {
                    collapseDistance = 227 - 54;
                }
                applyScrollOffset(offset);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }
        });

    }

    /**
     * Caches each header view's layout params once; applyScrollOffset then changes those objects
     * in place and reassigns them on every frame. The cached types must match the parent layouts
     * the views sit in, or the casts throw.
     */
    private void initLayoutParams() {
        if (topLayoutParams == null || avatarLayoutParams == null ||
                moreLayoutParams == null || nameLayoutParams == null ||
                dynamicLayoutParams == null || fansLayoutParams == null ||
                liveLayoutParams == null || attentionLayoutParams == null ||
                dynamicDesLayoutParams == null || fansDesLayoutParams == null ||
                lineLayoutParams == null || avatarLiveLayoutParams == null) {
            topLayoutParams = (RelativeLayout.LayoutParams) mRlTop.getLayoutParams();
            avatarLayoutParams = (RelativeLayout.LayoutParams) mAvatarLayout.getLayoutParams();
            moreLayoutParams = (RelativeLayout.LayoutParams) mImgMore.getLayoutParams();
            nameLayoutParams = (RelativeLayout.LayoutParams) mTvName.getLayoutParams();
            dynamicLayoutParams = (RelativeLayout.LayoutParams) mTvDynamic.getLayoutParams();
            fansLayoutParams = (RelativeLayout.LayoutParams) mTvFans.getLayoutParams();
            dynamicDesLayoutParams = (RelativeLayout.LayoutParams) mTvDynamicDes.getLayoutParams();
            fansDesLayoutParams = (RelativeLayout.LayoutParams) mTvFansDes.getLayoutParams();
            liveLayoutParams = (RelativeLayout.LayoutParams) mTvLive.getLayoutParams();
            attentionLayoutParams = (RelativeLayout.LayoutParams) mTvAttention.getLayoutParams();
            lineLayoutParams = (RelativeLayout.LayoutParams) mViewLine.getLayoutParams();
            tagLayoutParams = (LinearLayout.LayoutParams) mLlTag.getLayoutParams();
            avatarLiveLayoutParams = (FrameLayout.LayoutParams) mAvatarLive.getLayoutParams();
            avatarLiveLayoutParams = (FrameLayout.LayoutParams) mAvatarLive.getLayoutParams();
        }
    }

    private RelativeLayout.LayoutParams topLayoutParams;
    private RelativeLayout.LayoutParams avatarLayoutParams;
    private RelativeLayout.LayoutParams moreLayoutParams;
    private RelativeLayout.LayoutParams nameLayoutParams;
    private RelativeLayout.LayoutParams dynamicLayoutParams;
    private RelativeLayout.LayoutParams fansLayoutParams;
    private RelativeLayout.LayoutParams dynamicDesLayoutParams;
    private RelativeLayout.LayoutParams fansDesLayoutParams;
    private RelativeLayout.LayoutParams liveLayoutParams;
    private RelativeLayout.LayoutParams attentionLayoutParams;
    private RelativeLayout.LayoutParams lineLayoutParams;
    private LinearLayout.LayoutParams tagLayoutParams;
    private FrameLayout.LayoutParams avatarLiveLayoutParams;

    /**
     * Skips repeated offsets, then interpolates every header measurement linearly in dp, where 0
     * is the full header and 1 the collapsed bar.
     */
    private void applyScrollOffset(float offset) {
        if (lastOffset == offset) {
            return;
        }
        lastOffset = offset;
        initLayoutParams();

        // Shrinks from topBgHeight down to topBgHeight minus collapseDistance. With 227 and 173,
        // offset 0.5 gives 227 - 86.5 = 140.5 dp and offset 1 gives 54 dp.
        topLayoutParams.height = ScreenUtil.dp2px(topBgHeight - collapseDistance * offset);
        mRlTop.setLayoutParams(topLayoutParams);

        // The avatar goes from 92 dp to 42 dp. Its margins move from 15, 52, 27 dp (left, top,
        // right) to 45, 2, 5 dp, pulling it into the bar.
        float deltaSize = offset * 50;
        avatarLayoutParams.height = ScreenUtil.dp2px(92 - deltaSize);
        avatarLayoutParams.width = ScreenUtil.dp2px(92 - deltaSize);
        avatarLayoutParams.setMargins(ScreenUtil.dp2px(15 + 30 * offset), ScreenUtil.dp2px(52 - deltaSize), ScreenUtil.dp2px(27 - 22 * offset), 0);
        mAvatarLayout.setLayoutParams(avatarLayoutParams);

        // The live badge on the avatar shrinks from 58 by 20 dp to nothing while fading out with
        // its background.
        avatarLiveLayoutParams.height = ScreenUtil.dp2px(20 - 20 * offset);
        avatarLiveLayoutParams.width = ScreenUtil.dp2px(58 - 58 * offset);
        mAvatarLive.setLayoutParams(avatarLiveLayoutParams);
        mAvatarLive.setAlpha(1 - offset);
        mAvatarLiveBg.setAlpha(1 - offset);

        // Reaches zero height at offset 0.5 and is clamped there, since a negative height would be
        // invalid. For example, offset 0.25 gives 5 dp.
        float lineDelta = 10 - 20 * offset;
        lineLayoutParams.height = ScreenUtil.dp2px(lineDelta > 0 ? lineDelta : 0);
        mViewLine.setLayoutParams(lineLayoutParams);
        // The tag row is resized only while visible, going from 42 dp to 0.
        if (mLlTag != null && mLlTag.getVisibility() == View.VISIBLE) {
            tagLayoutParams.height = ScreenUtil.dp2px(42 - 42 * offset);
            mLlTag.setLayoutParams(tagLayoutParams);
        }

        // The name moves 8 dp down and gains an 85 dp right margin at full collapse, leaving room
        // for the live button moving beside it.
        nameLayoutParams.setMargins(0, ScreenUtil.dp2px(8 * offset), ScreenUtil.dp2px(85 * offset), 0);

        mImgMore.setAlpha(1 - offset);

        // These texts fade 1.5 times faster and are fully clear from offset 2/3 on. For example,
        // offset 0.5 gives alpha 0.25, while the counts are still at 0.5.
        float txtCountAlpha = 1 - 3 / 2f * offset;
        txtCountAlpha = txtCountAlpha > 0 ? txtCountAlpha : 0;
        mTvDynamic.setAlpha(1 - offset);
        mTvDynamicDes.setAlpha(1 - offset);
        mTvFans.setAlpha(1 - offset);
        mTvFansDes.setAlpha(1 - offset);
        mTvSign.setAlpha(txtCountAlpha);
        mTvTag.setAlpha(txtCountAlpha);
        mTvAge.setAlpha(txtCountAlpha);
        mTvDistance.setAlpha(txtCountAlpha);
        mViewLine.setAlpha(txtCountAlpha);
        // The follow button shrinks only while shown: from 80 by 31 dp with 13 dp text down to
        // zero size. A hidden button is left untouched.
        if (mTvAttention.getVisibility() == View.VISIBLE) {
            mTvAttention.setAlpha(1 - offset);
            attentionLayoutParams.width = ScreenUtil.dp2px(80 - 80 * offset);
            attentionLayoutParams.height = ScreenUtil.dp2px(31 - 31 * offset);
            mTvAttention.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 - 13 * offset);
            mTvAttention.setLayoutParams(attentionLayoutParams);
        }

        // The live button goes from 100 by 31 dp to 75 by 26 dp. Its top margin moves from 113 to
        // 9 dp. Its left margin moves from 134 dp to screenWidth minus 85 dp, so on a 360 dp
        // screen it ends at 275 dp, with its right edge 10 dp from the side. Without a width it
        // uses 146, which ends at 280 dp.
        liveLayoutParams.width = ScreenUtil.dp2px(100 - 25 * offset);
        liveLayoutParams.height = ScreenUtil.dp2px(31 - 5 * offset);
        if (screenWidth > 0) {
            liveLayoutParams.setMargins(ScreenUtil.dp2px(134 + (screenWidth - 219) * offset), ScreenUtil.dp2px(113 - 104 * offset), 0, 0);
        } else {
            liveLayoutParams.setMargins(ScreenUtil.dp2px(134 + 146 * offset), ScreenUtil.dp2px(113 - 104 * offset), 0, 0);
        }
        // Animations stop while the header is between the two ends and restart at exactly 0 or 1.
        if (offset > 0 && offset < 1) {
            mTvLive.stop();
            if (mAvatarLive != null && mAvatarLive.getVisibility() == View.VISIBLE) {
                mAvatarLive.stop();
            }
        } else {
            mTvLive.start();
            if (mAvatarLive != null && mAvatarLive.getVisibility() == View.VISIBLE) {
                mAvatarLive.start();
            }
        }
        mTvLive.setLayoutParams(liveLayoutParams);
        // At the expanded end the button is reset to its default look. At full collapse only a
        // live anchor is restyled: as a live view when isYqLive holds, otherwise as default, with
        // availability passed in.
        if (offset == 0) {
            mTvLive.setDefaultView(false);
        } else if (offset == 1) {
            if (isLiveAnchor) {
                if (QttLiveManager.getInstance().isYqLive()) {
                    mTvLive.setLiveView();
                } else {
                    mTvLive.setDefaultView(isLiveAnchor && QttLiveManager.getInstance().isLiveAvailable(false));
                }
            }
        }
    }

    @Override
    public void showAuthorInfo(boolean withBanner, Author author) {
        if (author == null || TextUtils.isEmpty(author.getId()) ||
                mTvName == null || mImgAvatar == null || mTvSign == null || mTvDynamic == null ||
                mTvFans == null || mAvatarLive == null || mTvAttention == null) {
            new DialogHelper.Builder()
                    .setContext(activityRef.get())
                    .setCancelable(false)
                    .setTitleText("\n聊天对象没找到啊~\n")
                    .setConfirmText("    确   定    ")
                    .setConfirmListener(dialog -> activityRef.get().finish()).create().show();
            return;
        }
        this.author = author;

        if (!TextUtils.isEmpty(author.getNickname())) {
            mTvName.setText(author.getNickname());
        }

        if (!TextUtils.isEmpty(author.getAvatar())) {
            mImgAvatar.setImageURI(author.getAvatar());
        } else {
            mImgAvatar.setImageResource(PortraitUtil.getDefaultPortrait());
        }

        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setText(author.getSign());
        }

        // An empty sign shows a fixed placeholder in a lighter grey, so the sign line is never
        // blank.
        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_656565));
            mTvSign.setText(author.getSign());
        } else {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ababab));
            mTvSign.setText("这个人好懒，什么都没留下~");
        }

        // Uses the random picks when present, otherwise fixed drawables 1, 2 and 3. Any failure
        // here is swallowed, leaving the labels with their previous backgrounds.
        try {
            if (ListUtils.isIndexValid(0, tagBackgrounds)) {
                mTvTag.setBackgroundResource(tagBackgrounds.get(0));
            } else {
                mTvTag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_author_tag_bg_1));
            }
            if (ListUtils.isIndexValid(1, tagBackgrounds)) {
                mTvAge.setBackgroundResource(tagBackgrounds.get(1));
            } else {
                mTvAge.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_author_tag_bg_2));
            }
            if (ListUtils.isIndexValid(2, tagBackgrounds)) {
                mTvDistance.setBackgroundResource(tagBackgrounds.get(2));
            } else {
                mTvDistance.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_author_tag_bg_3));
            }
        } catch (Throwable e) {

        }

        // Combines whatever age and constellation exist: both give age, suffix and constellation;
        // age 25 alone gives "25岁"; a constellation alone is shown as is. With neither, ageText
        // stays null.
        String ageText = null;
        if (author.getAge() > 0 && !TextUtils.isEmpty(author.getConstellation())) {
            ageText = String.format("%s岁 %s", author.getAge(), author.getConstellation());
        } else if (author.getAge() > 0) {
            ageText = author.getAge() + "岁";
        } else if (!TextUtils.isEmpty(author.getConstellation())) {
            ageText = author.getConstellation();
        }
        TextUtil.setText(mTvTag, author.getTag());
        TextUtil.setText(mTvAge, ageText);

        // The distance label is shown only when the AB-test flag allows it; otherwise it is
        // removed from layout.
        if (AbTestManager.getInstance().isShowAuthorDistance()) {
            TextUtil.setText(mTvDistance, author.getDistance());
        } else {
            mTvDistance.setVisibility(View.GONE);
        }

        // A later refresh (withBanner false) may change the header contents, so the height is
        // measured again after layout, the same way initView does. The initial call passes true
        // and relies on initView's own post.
        if (!withBanner) {
            mRlTop.post(() -> {
                final Resources r = ContextUtil.getContext().getResources();
                topBgHeight = (int)(mRlTop.getHeight() / r.getDisplayMetrics().density) + (AbTestManager.getInstance().getAuthorPageStyle() == 0 ? 0 : 40);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvTopBg.getLayoutParams();
                layoutParams.height = ScreenUtil.dp2px((float) topBgHeight);
                mIvTopBg.setLayoutParams(layoutParams);
                collapseDistance = topBgHeight - 54;
                DebugLoggerHelper.log("success --doAnimation--mRlTop.post" + topBgHeight);
            });
        }

        mImgMore.setVisibility(View.VISIBLE);
        // The follow button is set from the follow state only on refreshes; on the first render
        // from the bundle it keeps its layout default.
        if (!withBanner) {
            mTvAttention.setVisibility(author.hasFollow() ? View.GONE : View.VISIBLE);
        }
        // Counts arrive as strings and are parsed with 0 as the fallback. A failure leaves the old
        // text and the old fansCount in place.
        try {
            mTvDynamic.setText(TextUtil.formatCount(NumberUtil.parseInt(author.getDynamicCount(), 0)));
            fansCount = NumberUtil.parseInt(author.getFollowCount(), 0);
            mTvFans.setText(TextUtil.formatCount(fansCount));
        } catch (Throwable e) {

        }
        // The avatar badge is shown only for a broadcasting anchor when isYqLive holds. Otherwise
        // it is hidden, after its default view is set.
        isLiveAnchor = author != null && author.isBroadingAnchor();
        if (QttLiveManager.getInstance().isYqLive() && isLiveAnchor) {
            mAvatarLive.setLiveView();
            mAvatarLive.setVisibility(View.VISIBLE);
            mAvatarLiveBg.setVisibility(View.VISIBLE);
        } else {
            mAvatarLive.setDefaultView(QttLiveManager.getInstance().isLiveAvailable(false) && isLiveAnchor);
            mAvatarLive.setVisibility(View.GONE);
            mAvatarLiveBg.setVisibility(View.GONE);
        }
    }

    @OnClick(2131493719)
    public void onAuthorAttentionClick() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            MsgUtilsWrapper.showToast(getContext(),  "当前没有网络");
            return;
        }
        if (AccountUtil.getInstance().isLogin()) {
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.followAuthor(presenter.getAuthor().getId());
        } else {
            Router.build("qkan://app/account_login")
                    .with("from", "35")
                    .go(ContextUtil.getContext());
        }
    }

    @OnClick(2131493283)
    public void onAuthorAvatarClick() {
        if (presenter == null || presenter.getAuthor() == null) {
            return;
        }
        if (getCurrentChildFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentChildFragment();
            if (fragment != null) {
                fragment.releaseCurrentVideo();
            }
        }

        Author author = presenter.getAuthor();
        if (author == null) {
            return;
        }
        if (author.isBroadingAnchor()) {
            QttLiveManager.getInstance().showPrivacyDialogAndJump(author.getAnchorId(), 601);
        }
    }

    @OnClick({2131493726, 2131493720})
    public void onAuthorChatClick() {
        if (presenter == null || presenter.getAuthor() == null ||
                mTvLive == null) {
            return;
        }
        if (getCurrentChildFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentChildFragment();
            if (fragment != null) {
                fragment.releaseCurrentVideo();
            }
        }

        if (newsFrom == 1) {
            EventBus.getDefault().post(new ProfileLikeCardEvent());
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            return;
        }

        Author author = presenter.getAuthor();
        if (author != null && author.isBroadingAnchor() && mTvLive.isCurrentLiveShow()) {
            QttLiveManager.getInstance().showPrivacyDialogAndJump(author.getAnchorId(), 602);
        } else {
            Router.build("qkan://app/message_post")
                    .with("peer_uid", author.getChatId())
                    .with("peer_name", author.getNickname())
                    .with("peer_avatar", author.getAvatar())
                    .with("extra_news_from", "2")
                    .go(getContext());
        }
    }

    @Override
    public void onFollowResult(boolean isUnfollow) {
        ToastUtil.showToast(isUnfollow ? "已取消关注" : "关注成功");
        if (author != null) {
            author.setHasFollow(isUnfollow ? 2 : 1);
        }
        if (mTvAttention != null) {
            mTvAttention.setVisibility(isUnfollow ? View.VISIBLE : View.GONE);
        }
        if (mImgMore != null) {
            mImgMore.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new SocialAttentionEvent()
                .data(presenter.getAuthor() == null ? "" : presenter.getAuthor().getId())
                .code(isUnfollow ? 1 : 2));
        // The fan count is kept as a number from the last author info, and is never lowered
        // below 0.
        int num = fansCount;
        // For example, 10 fans becomes 11 after a follow, and 0 fans stays 0 after an unfollow.
        fansCount = isUnfollow ? (num - 1 >= 0 ? (num - 1) : 0) : (num + 1);
        mTvFans.setText(TextUtil.formatCount(fansCount));
    }

    @Override
    public void onFollowError(boolean isUnfollow, String errorMsg) {
        if (!isUnfollow) {
            ToastUtil.showToast("关注失败啦");
        }
    }

    @OnClick(2131493173)
    public void onBackClick() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @OnClick(2131493174)
    public void onMoreClick() {
        if (morePopWindow != null) {
            morePopWindow.dissmiss();
        }

        initMorePopup();
        boolean isFollow = author != null && author.hasFollow();
        morePopWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                .size(ScreenUtil.dp2px(86), ScreenUtil.dp2px(isFollow ? 88 : 47))
                .setView(morePopView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();

        morePopWindow.showAsDropDown(mImgMore, -ScreenUtil.dp2px(53), -ScreenUtil.dp2px(10));
    }

    /**
     * Inflates a fresh menu each time. The unfollow row and its divider show only for a followed
     * author. Both actions close the popup first. Report opens a dialog, and its done callback
     * shows a toast, then sends the author id and message through QkdApi.
     */
    private void initMorePopup() {
        morePopView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_author_more_menu, null);
        TextView mTvAttention = morePopView.findViewById(R.id.tv_attention);
        TextView mTvReport = morePopView.findViewById(R.id.tv_report);
        View mVLine = morePopView.findViewById(R.id.v_line);
        if (author == null || !author.hasFollow()) {
            mTvAttention.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        } else {
            mTvAttention.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        }

        mTvAttention.setOnClickListener(view -> {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
            }
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.unfollowAuthor(presenter.getAuthor().getId());
        });

        mTvReport.setOnClickListener(view -> {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
            }
            ReportDialog dialog = new ReportDialog(activityRef.get());
            dialog.show();
            dialog.setOnDoneClickListener(new ReportDialog.OnDonelickListener() {
                @Override
                public void onClick(View view, String message) {
                    ToastUtil.showToast(R.string.report_action_success);
                    QkdApi.getApi().reportAuthor(author.getId(), message);
                }
            });
        });
    }

    /**
     * Returns the current SocialAuthorFragment's handleBackPressed result, or true when the
     * current page is another type or no page is available.
     */
    public boolean isChildAtTop() {
        if (getCurrentChildFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentChildFragment();
            if (fragment != null) {
                return fragment.handleBackPressed();
            }
        }
        return true;
    }

    /**
     * Returns null when the adapter is not built, currentPage is out of range, or the page
     * fragment is not attached, so callers must accept null.
     */
    private Fragment getCurrentChildFragment() {
        if (pageAdapter == null) {
            return null;
        }
        if (currentPage < 0 || currentPage >= pageAdapter.getCount()) {
            return null;
        }
        Fragment fragment = pageAdapter.getItem(currentPage);
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        return fragment;
    }

    /**
     * Shows or hides the dimming view; it does nothing when the view is unbound.
     */
    public void setDialogBgVisible(boolean visible) {
        if (mViewDialogBg == null) {
            return;
        }
        mViewDialogBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
                if (presenter != null && presenter.getAuthor() != null) {
                    presenter.requestAuthorInfo(presenter.getAuthor().getId());
                }
                break;
            case 1:
                if (mImgMore == null || mTvAttention == null) {
                    return;
                }
                mImgMore.setVisibility(View.GONE);
                mTvAttention.setVisibility(View.VISIBLE);
                break;
        }
    }
}
