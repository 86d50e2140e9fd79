package com.selvirel.sdk.event;

/** The member's session ended on the backend; the app asks for a new sign-in. */
public class EBSessionTimeOutEvent {
}
