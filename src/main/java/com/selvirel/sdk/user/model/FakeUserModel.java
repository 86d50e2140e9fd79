/*
 * Serializable pair of a nickname and an avatar string, so an instance can travel wherever
 * java.io.Serializable is required.
 */
package com.selvirel.sdk.user.model;

import java.io.Serializable;

public class FakeUserModel implements Serializable {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
