package com.selvirel.video.qkdbase.ad.pangolin.view;

import android.widget.TextView;

/**
 * An ad view with a detail (call-to-action) text.
 */
public interface IAdActionView {

    TextView getDetail();

    void setDetailText(String textContent);
}
