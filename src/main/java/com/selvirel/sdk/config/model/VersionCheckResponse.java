package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

/** The answer of the version check: the newest version of the app. */
public class VersionCheckResponse extends Response {
    private VersionCheckBody data;

    public VersionCheckBody getData() {
        return data;
    }
}
