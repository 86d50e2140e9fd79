package com.selvirel.video.qkdbase.widget;

public class AdParentLayout {
}
