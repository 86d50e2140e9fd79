/*
 * Callbacks for a version check and an app update: the check's body, update needed, none needed,
 * and two failures.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.VersionCheckBody;

public interface IVersionCheckView {

    void onVersionCheckSuccess(VersionCheckBody body);

    void onUpdateCheckSuccess();

    void onUpdateCheckNoNeed();

    void onUpdateFailed();

    void onUpdateDownloadFailed();
}
