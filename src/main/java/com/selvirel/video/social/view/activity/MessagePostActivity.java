/*
 * Chat page that hosts one PrivateMessagePostFragment, reusing the instance the fragment manager
 * restores and forwarding later intents to it. It detects the soft keyboard by comparing the
 * window's visible height with the screen height on every global layout pass. On each change
 * between shown and hidden it notifies the registered listeners; the activity registers itself and
 * scrolls the fragment to the bottom when the keyboard appears. Screenshots are blocked when the
 * A/B flag asks for it.
 */
package com.selvirel.video.social.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.innotech.innotechchat.utils.KeyboardUtils;
import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.PrivateMessagePostFragment;

import java.util.ArrayList;

@Route("qkan://app/message_post")
public class MessagePostActivity extends BaseActivity implements KeyboardUtils.OnSoftKeyboardStateChangedListener {

    private PrivateMessagePostFragment messageFragment;

    protected boolean keyboardShown;
    protected int screenHeight;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    protected ArrayList<KeyboardUtils.OnSoftKeyboardStateChangedListener> keyboardListeners;

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of adding a second one on top.
        if (fm.findFragmentById(R.id.fragmentContainer) instanceof PrivateMessagePostFragment) {
            messageFragment = (PrivateMessagePostFragment) fm.findFragmentById(R.id.fragmentContainer);
            return;
        }
        messageFragment = new PrivateMessagePostFragment();
        // The fragment receives the intent extras (peer uid, name, avatar, source) as its
        // arguments.
        messageFragment.setArguments(getIntent().getExtras());
        fm.beginTransaction()
                .add(R.id.fragmentContainer, messageFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void setupWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setBackgroundDrawableResource(R.color.gray_background);
        View decorView = window.getDecorView();
        if (null != decorView) {
            decorView.setBackgroundResource(R.color.gray_background);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (messageFragment != null) {
            // Handles a new intent delivered to the existing instance by reloading the
            // conversation in place instead of creating a new page.
            messageFragment.reloadFromIntent(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void initWindowFlags() {
        if (AbTestManager.getInstance().isScreenshotForbidden()) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setupKeyboardListener();
    }

    @Override
    protected void setupExtras() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupStatistics() {

    }

    @Override
    protected void setStatusBarColor() {
        setStatusBarBackground(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_F5F6F7));
    }

    /**
     * This method creates keyboardListeners, so addKeyboardListener and removeKeyboardListener
     * must not be called before it has run.
     */
    protected void setupKeyboardListener() {
        KeyboardUtils.hideSoftKeyboard(this);
        keyboardShown = false;
        keyboardListeners = new ArrayList<>();
        addKeyboardListener(this);
        screenHeight = ScreenUtil.getScreenHeight();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleArea = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleArea);
                int visibleHeight = (visibleArea.bottom - visibleArea.top);
                // The difference also includes the status bar and any navigation bar, which is why
                // a one-third threshold is used rather than zero. For example, on a 1920-pixel
                // screen a 1000-pixel visible frame gives 920, which is more than 640, so the
                // keyboard counts as shown.
                int keyboardHeight = screenHeight - visibleHeight;
                // treat the keyboard as shown when it covers more than a third of the screen
                boolean isShown = keyboardHeight > screenHeight / 3;
                // Listeners are called only on a transition, not on every layout pass while the
                // keyboard stays in the same state.
                if ((keyboardShown && !isShown) || (!keyboardShown && isShown)) {
                    keyboardShown = isShown;
                    for (int index = 0; index < keyboardListeners.size(); index ++) {
                        keyboardListeners.get(index).onSoftKeyboardStateChanged(keyboardShown, keyboardHeight);
                    }
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onSoftKeyboardStateChanged(boolean isShown, int keyboardHeight) {
        if (isShown && null != messageFragment) {
            messageFragment.scrollToBottom();
        }
    }

    public void addKeyboardListener(KeyboardUtils.OnSoftKeyboardStateChangedListener listener) {
        if (null != listener) {
            keyboardListeners.add(listener);
        }
    }

    public void removeKeyboardListener(KeyboardUtils.OnSoftKeyboardStateChangedListener listener) {
        if (null != listener) {
            keyboardListeners.remove(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // API 16 renamed the removal method; older devices need the deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        removeKeyboardListener(this);
        super.onDestroy();
    }
}
