package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.framework.router.Router;

/**
 * Route qkan://app/set_nickname_avatar: the profile set-up that asks for nickname, sex and age,
 * then the avatar (LoginEditProfileActivity, LoginUploadAvatarActivity).
 */
public class SetNicknameAndAvatarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.build("qkan://app/login_edit_profile").with(getIntent().getExtras()).go(this);
        finish();
    }
}
