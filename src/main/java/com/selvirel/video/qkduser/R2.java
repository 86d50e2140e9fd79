package com.selvirel.video.qkduser;

/**
 * The same constants as R, under the names the views' ButterKnife annotations use.
 */
public final class R2 {

    public static final class id {
        public static final int account_age = R.id.account_age;
        public static final int account_icon_img = R.id.account_icon_img;
        public static final int account_name_layout = R.id.account_name_layout;
        public static final int account_save_bg = R.id.account_save_bg;
        public static final int account_save_tv = R.id.account_save_tv;
        public static final int account_sex = R.id.account_sex;
        public static final int account_sign_layout = R.id.account_sign_layout;
        public static final int arg_layout = R.id.arg_layout;
        public static final int bt_save = R.id.bt_save;
        public static final int btn_quick_login = R.id.btn_quick_login;
        public static final int coordinator = R.id.coordinator;
        public static final int et_nickname = R.id.et_nickname;
        public static final int etwc_nickname = R.id.etwc_nickname;
        public static final int etwc_phone = R.id.etwc_phone;
        public static final int fl_camera = R.id.fl_camera;
        public static final int fl_done = R.id.fl_done;
        public static final int fl_gallery = R.id.fl_gallery;
        public static final int fl_login_next = R.id.fl_login_next;
        public static final int fl_login_phone = R.id.fl_login_phone;
        public static final int fl_login_wx = R.id.fl_login_wx;
        public static final int fl_phone_login_normal = R.id.fl_phone_login_normal;
        public static final int fl_quick_login_a = R.id.fl_quick_login_a;
        public static final int fl_wechat_login_a = R.id.fl_wechat_login_a;
        public static final int fl_wechat_login_normal = R.id.fl_wechat_login_normal;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_quick_login_icon_b = R.id.iv_quick_login_icon_b;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_login_area_a = R.id.ll_login_area_a;
        public static final int ll_login_area_b = R.id.ll_login_area_b;
        public static final int ll_main = R.id.ll_main;
        public static final int ll_normal_login_area = R.id.ll_normal_login_area;
        public static final int ll_quick_login_area = R.id.ll_quick_login_area;
        public static final int ll_quick_login_b = R.id.ll_quick_login_b;
        public static final int ll_wechat_login_b = R.id.ll_wechat_login_b;
        public static final int login_arg_check_box = R.id.login_arg_check_box;
        public static final int login_arg_serect_tv = R.id.login_arg_serect_tv;
        public static final int login_arg_tv = R.id.login_arg_tv;
        public static final int login_btn = R.id.login_btn;
        public static final int login_close_btn = R.id.login_close_btn;
        public static final int login_code_edt = R.id.login_code_edt;
        public static final int login_code_error_tv = R.id.login_code_error_tv;
        public static final int login_code_line = R.id.login_code_line;
        public static final int login_sms_send_tv = R.id.login_sms_send_tv;
        public static final int login_splace_holder = R.id.login_splace_holder;
        public static final int login_tel_edt = R.id.login_tel_edt;
        public static final int login_tel_error_tv = R.id.login_tel_error_tv;
        public static final int login_tel_line = R.id.login_tel_line;
        public static final int login_title_tv = R.id.login_title_tv;
        public static final int lp_layout = R.id.lp_layout;
        public static final int pv_sms_code = R.id.pv_sms_code;
        public static final int rl_phone_area = R.id.rl_phone_area;
        public static final int sdv_avatar = R.id.sdv_avatar;
        public static final int splace_holder_for_keyboard = R.id.splace_holder_for_keyboard;
        public static final int stv_code = R.id.stv_code;
        public static final int touch_outside = R.id.touch_outside;
        public static final int tv_age = R.id.tv_age;
        public static final int tv_agreement_1 = R.id.tv_agreement_1;
        public static final int tv_agreement_2 = R.id.tv_agreement_2;
        public static final int tv_agreement_4 = R.id.tv_agreement_4;
        public static final int tv_female = R.id.tv_female;
        public static final int tv_male = R.id.tv_male;
        public static final int tv_operator = R.id.tv_operator;
        public static final int tv_phone = R.id.tv_phone;
        public static final int tv_quick_login_a = R.id.tv_quick_login_a;
        public static final int tv_quick_login_b = R.id.tv_quick_login_b;
        public static final int tv_skip = R.id.tv_skip;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_upload_avatar_tip = R.id.tv_upload_avatar_tip;
        public static final int tv_wx_login = R.id.tv_wx_login;
    }
}
