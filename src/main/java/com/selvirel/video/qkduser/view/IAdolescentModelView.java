package com.selvirel.video.qkduser.view;

import com.selvirel.util.SpUtil;

/**
 * A page that knows the adolescent (teen) mode: its password, empty while the mode is off.
 */
public interface IAdolescentModelView {

    String KEY_ADOLESCENT_MODEL_PASSWORD = "key_adolescent_model_password";
    String KEY_ADOLESCENT_MODEL_ON = "key_is_adolescent_model_on";

    /** The page is ready for the mode to be set. */
    default void onAdolescentModelReady() {
    }

    /** Keeps the mode's password; a password turns the mode on, an empty one turns it off. */
    default void updateAdolescentModel(String password) {
        String value = password == null ? "" : password;
        SpUtil.putString(KEY_ADOLESCENT_MODEL_PASSWORD, value);
        SpUtil.put(KEY_ADOLESCENT_MODEL_ON, !value.isEmpty());
    }
}
