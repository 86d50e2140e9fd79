package com.selvirel.video.qkdbase.ad.pangolin.view;

public class IAdActionView {
}
