package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

// Minimal copy (owner: branch fw) with the members the sdk calls.
public class JSONUtils {
    public static String toJSON(Object object) {
        return new Gson().toJson(object);
    }
}
