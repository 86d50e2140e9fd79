/*
 * Answer of login and quick login: the Response status plus the member in data, which AccountApi
 * stores.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.UserModel;

public class LoginResponse extends Response {
    private UserModel data;

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }
}
