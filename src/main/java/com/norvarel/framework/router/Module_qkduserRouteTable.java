/*
 * Adds the user module's nineteen URI routes to the shared route table, covering login, phone
 * binding, profile, settings and the adolescent mode screens. Every value is an activity class
 * except one fragment. Which of these targets need login is declared separately in the target
 * interceptor table, which lists ProfileActivity and AccountActivity.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.BindTelephoneForQttLiveActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.GuestLoginActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.LoginEditProfileActivity;
import com.selvirel.video.qkduser.view.activity.LoginUploadAvatarActivity;
import com.selvirel.video.qkduser.view.activity.PhoneLoginActivity;
import com.selvirel.video.qkduser.view.activity.ProfileActivity;
import com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;

import java.util.Map;

public class Module_qkduserRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        // bind_tel_by_member and bind_tel_for_qtt_live are distinct routes that lead to two
        // different binding activities.
        routeTable.put("qkan://app/bind_tel_by_member", BindMobileActivity.class);
        routeTable.put("qkan://app/account_guest_login", GuestLoginActivity.class);
        // The adolescent model password and home screens are registered as two separate routes.
        routeTable.put("qkan://app/adolescent_model_password", AdolescentModelPasswordActivity.class);
        routeTable.put("qkan://app/account_profile", ProfileActivity.class);
        routeTable.put("qkan://app/bind_wechat", BindWechatActivity.class);
        routeTable.put("qkan://app/login_upload_avatar", LoginUploadAvatarActivity.class);
        // This is the only non-activity entry in this table: a Fragment class under the fragment
        // path.
        routeTable.put("qkan://app/fragment/person_fragment", PersonFragment.class);
        routeTable.put("qkan://app/grievance", GrievanceActivity.class);
        routeTable.put("qkan://app/about_us", AboutUsActivity.class);
        // account_setting leads to AccountActivity, not SettingActivity; the plain setting route
        // below is the one that maps to SettingActivity.
        routeTable.put("qkan://app/account_setting", AccountActivity.class);
        routeTable.put("qkan://app/phone_login", PhoneLoginActivity.class);
        routeTable.put("qkan://app/set_nickname_avatar", SetNicknameAndAvatarActivity.class);
        routeTable.put("qkan://app/bind_tel_for_qtt_live", BindTelephoneForQttLiveActivity.class);
        // account_login and account_register share LoginActivity, so looking up either key in this
        // table yields the same class.
        routeTable.put("qkan://app/account_login", LoginActivity.class);
        routeTable.put("qkan://app/account_register", LoginActivity.class);
        routeTable.put("qkan://app/setting", SettingActivity.class);
        routeTable.put("qkan://app/adolescent_model_home", AdolescentModelHomeActivity.class);
        routeTable.put("qkan://app/login_edit_profile", LoginEditProfileActivity.class);
        routeTable.put("qkan://app/collect", CollectOrHistoryActivity.class);
    }
}
