package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;

/**
 * Version check. No update channel is configured in this build, so a check reports "no update".
 */
public class VersionCheckPresenter implements IVersionCheckPresenter {

    private IVersionCheckView view;
    private boolean checked;

    public VersionCheckPresenter(IVersionCheckView view) {
        this.view = view;
    }

    @Override
    public void checkVersion(int from) {
        checked = true;
        if (view != null) {
            view.onUpdateCheckNoNeed();
        }
    }

    @Override
    public boolean hasChecked() {
        return checked;
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
