package com.selvirel.sdk.event;

public class EBSessionTimeOutEvent {
}
