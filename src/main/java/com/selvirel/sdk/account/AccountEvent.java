package com.selvirel.sdk.account;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Results of AccountApi: 1 SMS code, 2 login, 3 quick login, 4 bind mobile, 5 logout,
 * 6 member info, 7 guest info, 8 avatar upload, 9 avatar and nickname, 10 profile update,
 * 11 live token, 12 red spots (heart).
 */
public class AccountEvent extends BaseNetworkEvent {
}
