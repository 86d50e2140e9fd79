package com.selvirel.sdk.account;

/** Per-run facts about the member's session. */
public class AccountInstance {
    /** Videos may start by themselves (the member did not turn it off this run). */
    public static boolean isAutoPlayAllowed = true;
    /** The member signed up in this run. */
    public static boolean isNewUser;
}
