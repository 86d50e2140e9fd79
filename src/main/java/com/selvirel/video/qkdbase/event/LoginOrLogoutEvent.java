package com.selvirel.video.qkdbase.event;

/** type 0 login, 1 logout. */
public class LoginOrLogoutEvent {

    public int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
