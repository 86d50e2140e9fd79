package com.selvirel.video.qkdbase.widget;

public class MsgView {
}
