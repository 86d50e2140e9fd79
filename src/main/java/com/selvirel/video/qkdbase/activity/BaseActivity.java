package com.selvirel.video.qkdbase.activity;

import android.Manifest;
import android.os.Bundle;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.TitleBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's pages. onCreate runs, in this order: initWindowFlags, doBeforeInit,
 * setContentView(getLayoutId()) and the view binding, EventBus registration of the page's
 * subscribers, initStatusBar (transparent status bar pages) or setStatusBarColor, setupExtras,
 * parseIntent, initTitleBar, onInitView, initBottomTabs, onInitData, initViews, initData,
 * initPresenter, initView, initAfterView, setupListeners, setupStatistics, doAfterInit.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Handler handler = new Handler();
    /** The same main-thread handler, under the name some pages use. */
    protected Handler mainHandler = handler;
    private Unbinder unbinder;
    private TitleBar titleBar;
    private ProgressDialog loadingDialog;
    private boolean swipeBackEnabled;
    private PermissionManager basePermissionManager;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowFlags();
        doBeforeInit();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        registerEventBus();
        if (isTransparentStatusBar()) {
            initStatusBar();
        } else {
            setStatusBarColor();
        }
        setupExtras();
        parseIntent();
        initTitleBar();
        onInitView();
        initBottomTabs();
        onInitData();
        initViews();
        initData();
        initPresenter();
        initView();
        initAfterView();
        setupListeners();
        setupStatistics();
        doAfterInit();
    }

    protected void initWindowFlags() {
    }

    protected void setStatusBarColor() {
    }

    protected void setupExtras() {
    }

    protected void parseIntent() {
    }

    /** Sets up the layout's TitleBar (id title_bar), if it has one: back arrow and title. */
    protected void initTitleBar() {
        View view = findViewById(R.id.title_bar);
        if (view instanceof TitleBar) {
            titleBar = (TitleBar) view;
            titleBar.setOnBackClickListener(v -> onTitleBackClick());
            initTitle();
        }
    }

    protected void initTitle() {
    }

    /** The title of the layout's TitleBar, or else of the title bar put above the page. */
    protected void setTitleText(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
            return;
        }
        setTitle(title);
        ((TextView) pageTitleBar().findViewById(R.id.base_title_text)).setText(title);
    }

    /** A text button at the right of the title bar ("确定" when no text is given). */
    protected void setRightButton(String text, View.OnClickListener listener) {
        TextView button = pageTitleBar().findViewById(R.id.base_title_right);
        button.setText(TextUtils.isEmpty(text) ? getString(R.string.base_title_confirm) : text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /** The page's title bar (back, title, right button), put above the page's layout the first time it is asked for. */
    private View pageTitleBar() {
        ViewGroup content = findViewById(android.R.id.content);
        View bar = content.findViewById(R.id.base_title_bar);
        if (bar != null) {
            return bar;
        }
        View page = content.getChildAt(0);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        bar = LayoutInflater.from(this).inflate(R.layout.base_title_bar, column, false);
        bar.findViewById(R.id.base_title_back).setOnClickListener(v -> onBackPressed());
        column.addView(bar);
        if (page != null) {
            content.removeView(page);
            column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return bar;
    }

    protected void addTitleBarAction(TitleBar.ImageAction action) {
        if (titleBar != null) {
            titleBar.addAction(action);
        }
    }

    /** The title bar's back arrow. */
    protected void onTitleBackClick() {
        onBackClick();
    }

    protected void onBackClick() {
        onBackPressed();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initPresenter() {
    }

    protected void initAfterView() {
    }

    protected void setupListeners() {
    }

    protected void setupStatistics() {
    }

    /** Colours the status bar. */
    protected void setStatusBarBackground(int color) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    /** True while the page is neither finishing nor destroyed. */
    public boolean isActivityActive() {
        return !isFinishing() && !isDestroyed();
    }

    public void closePage() {
        closePage(true);
    }

    /** Closes the page, with or without the closing animation. */
    public void closePage(boolean animate) {
        finish();
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    protected void doBeforeInit() {
    }

    protected void doAfterInit() {
    }

    protected void onInitComplete() {
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    protected void initStatusBar() {
    }

    protected void onInitView() {
    }

    protected void initBottomTabs() {
    }

    protected void onInitData() {
    }

    protected void initViews() {
    }

    protected void setupWindow() {
    }

    protected void setupViews() {
    }

    protected boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    protected void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    /** Whether the page may be closed without finishing its task. */
    public boolean isCloseable() {
        return false;
    }

    /** The user skips the page. */
    public void onSkip() {
        closePage(false);
    }

    /** Closes the page, telling the user why when tip is not empty. */
    protected void closeWithTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            MsgUtilsWrapper.showToast(this, tip);
        }
        finish();
    }

    /** Leaves the page for the login page. */
    protected void navigateToLogin() {
        Router.build("qkan://app/account_login").go(this);
        finish();
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** Registers the page's @Subscribe methods; a page without any stays off the bus. */
    protected void registerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method on this page
        }
    }

    protected void setTitleBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreateFailed() {
        finish();
    }

    public void reload(boolean force) {
    }

    public void reloadCurrentTab() {
    }

    public void onSplashFinished(boolean isSkip) {
    }

    protected void onDetailShown() {
    }

    protected void onTabShown() {
    }

    protected void runDelayedCheck() {
    }

    protected void onVersionCheckDone() {
    }

    protected void onLazyLoad() {
    }

    /** Asks for storage access (what a screenshot needs) and tells the listener the answer. */
    public void requestPermission(PermissionManager.OnPermissionListener listener) {
        basePermissionManager = new PermissionManager(this);
        basePermissionManager.request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (basePermissionManager != null) {
            basePermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
