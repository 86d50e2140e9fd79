/*
 * Base for the login activities that can show the edit-profile dialog over their single fragment,
 * and holds the dialog it returns until the activity finishes.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.LoginEditProfileFragment;

public abstract class LoginCommonActivity extends SingleFragmentActivity {

    protected DialogFragment dialogFragment;

    /**
     * The nickname and style go into the bundle under the two keys LoginEditProfileFragment is
     * given; the fragment's show result replaces any earlier dialogFragment.
     */
    public void showEditProfileDialog(String nickName, int style) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("extra_login_dialog_fragment_style", style);
        mBundle.putString("extra_login_random_nickname", nickName);
        dialogFragment = LoginEditProfileFragment.show(this, getSupportFragmentManager(), mBundle);
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish so the activity no longer holds the dialog.
        dialogFragment = null;
    }

}
