/*
 * Fetches the guest identity through AccountPresenter and then goes to the main page. The
 * presenter reports back through an AccountViewWrapper whose two callbacks finish this activity.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.framework.router.Router;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;

/**
 * Route qkan://app/account_guest_login: goes on as a guest (this device's guest identity from the
 * backend), to the main page.
 */
public class GuestLoginActivity extends Activity {

    private IAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each override calls super first, so the wrapper's own handling of the result runs before
        // this activity navigates or closes.
        presenter = new AccountPresenter(new AccountViewWrapper(this) {
            @Override
            public void getGuestInfoSuccess(MemberInfo info) {
                super.getGuestInfoSuccess(info);
                Router.build("qkan://app/main").go(GuestLoginActivity.this);
                finish();
            }

            @Override
            public void getGuestInfoFailed(int code, String message) {
                super.getGuestInfoFailed(code, message);
                // The server's message is shown as given; the activity then closes without
                // navigating anywhere.
                MsgUtilsWrapper.showToast(GuestLoginActivity.this, message);
                finish();
            }
        });
        // Started straight from onCreate; this activity has no layout and only waits for one of
        // the two callbacks.
        presenter.getGuestInfo();
    }
}
