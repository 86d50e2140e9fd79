/*
 * Starts a version check, tells whether its answer came, and releases the presenter.
 */
package com.selvirel.video.qkdbase.presenter;

public interface IVersionCheckPresenter {

    void checkVersion(int from);

    boolean hasChecked();

    void onDestroy();
}
