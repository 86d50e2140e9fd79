package com.selvirel.video.qkdbase.event;

public class ProfileLikeCardEvent {
}
