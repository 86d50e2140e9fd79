package com.selvirel.video.social.view.fragment;

import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the social pages (plaza, author pages, online list). The event index (EvIndexSocial) names its
 * network-change handler; no social page acts on a network change.
 */
public abstract class SocialBaseFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
    }
}
