package com.norvarel.framework.router.support;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the parameters a page was routed with (its intent's extras, which hold the route uri's
 * query parameters too).
 */
public class RouteParams {

    private final Bundle extras;

    private RouteParams(Bundle extras) {
        this.extras = extras;
    }

    public static RouteParams getInstance(Intent intent) {
        return new RouteParams(intent == null ? null : intent.getExtras());
    }

    /** The value as a String (any extra type), or null when absent. */
    public String getString(String key) {
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
