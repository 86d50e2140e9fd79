// Part of the stand-in for the carrier one-tap login (see FastLoginService).
package com.selvirel.video.qkdbase.fastlogin.callback;

/**
 * The carrier's sign-in token for the number, or an empty one when the user or carrier refused.
 */
public interface FastLoginAuthCallback {

    void onResult(int code, String token, String operator, String message);
}
