package com.selvirel.video.qkdbase.event;

/**
 * Posted when the member has bound an inviter's code.
 */
public class BindInviterEvent {
}
