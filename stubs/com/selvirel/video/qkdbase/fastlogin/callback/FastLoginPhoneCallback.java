// Part of the stand-in for the carrier one-tap login (see FastLoginService).
package com.selvirel.video.qkdbase.fastlogin.callback;

/**
 * The number the carrier can sign in with (masked), or an empty one when there is none.
 */
public interface FastLoginPhoneCallback {

    void onPhoneResult(String operator, int code, String message, String mobile);
}
