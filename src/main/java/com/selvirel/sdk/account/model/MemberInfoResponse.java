/*
 * Answer holding a MemberInfo in data; AccountApi takes the guest nickname and avatar from it.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.MemberInfo;

public class MemberInfoResponse extends Response {
    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }

    public void setData(MemberInfo data) {
        this.data = data;
    }
}
