package com.selvirel.video.qkdbase.ad.pangolin.view;

import android.widget.TextView;

/**
 * An ad row's detail text, as the ad SDKs' views set it.
 */
public interface IAdActionView {
    TextView getDetail();

    void setDetailText(String text);
}
