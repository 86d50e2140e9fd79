/*
 * A dialog that asks the user to confirm, then requests an SMS code for the given phone and scene
 * with fixed verification values. The reply arrives as an AccountEvent on EventBus, which the
 * dialog listens to between onStart and onStop. The event is matched to its own request by id. A
 * successful reply closes the dialog and tells the listener; a failure shows the server message in
 * place.
 */
package com.selvirel.video.qkduser.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.network.EMRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown when the backend wants a person to confirm before it sends an SMS code (-171): on
 * confirmation the code is asked for again with the verification, and the listener is told once
 * it was sent.
 */
public class LoginVerification extends Dialog {

    /**
     * Called once the code request succeeds, after the dialog has been dismissed.
     */
    public interface Listener {
        void onQueriedSmsCode();
    }

    /**
     * Sent as the captcha id and captcha code on the repeated SMS request.
     */
    static final String CAPTCHA_ID = "login_verification";
    static final String CAPTCHA_CODE = "confirmed";

    private final String phone;
    private final int scene;
    private final Listener listener;
    private TextView messageView;
    private EMRequest request;

    public LoginVerification(Activity activity, String phone, int scene, Listener listener) {
        super(activity);
        this.phone = phone;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The 20dp padding is converted to pixels, e.g. 20 × 2.0 density gives 40px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(getContext());
        messageView.setText("为了您的账号安全，请确认是本人操作");
        layout.addView(messageView);
        Button confirm = new Button(getContext());
        confirm.setText("我是本人，发送验证码");
        confirm.setOnClickListener(v -> {
            // While a request is pending, further taps send nothing; request is cleared when its
            // reply arrives.
            if (request == null) {
                request = QkdApi.getAccountApi().getSmsCaptcha(phone, String.valueOf(scene), CAPTCHA_ID, CAPTCHA_CODE);
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Ignores events for other requests, and any event when none is pending.
        if (request == null || event.requestId != request.requestId) {
            return;
        }
        // Cleared before handling the reply so a failure allows the user to confirm again.
        request = null;
        Response response = event.data instanceof Response ? (Response) event.data : null;
        // Success needs the event to succeed and the response code to be 0; a response of another
        // type counts as failure.
        if (event.success && response != null && response.getCode() == 0) {
            dismiss();
            if (listener != null) {
                listener.onQueriedSmsCode();
            }
        } else {
            // The server message is preferred, with a fixed text when none is given.
            messageView.setText(response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "验证失败，请稍后再试");
        }
    }
}
