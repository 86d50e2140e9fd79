/*
 * Holds the health type for the live plugin and turns it into JSON with Gson, which leaves out a
 * type that was never set.
 */
package com.selvirel.video.qkdbase.model;

import com.google.gson.Gson;

/**
 * Custom config handed to the live plugin.
 */
public class LiveCustomConfigModel {

    private String healthType;

    public static LiveCustomConfigModel newInstance() {
        return new LiveCustomConfigModel();
    }

    public void setHealthType(String healthType) {
        this.healthType = healthType;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
