package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * What a route was asked for: the uri, the extras that go with it, intent flags and request code
 * (-1: none).
 */
public class RouteRequest {

    private final Uri uri;
    private final Bundle extras = new Bundle();
    int flags;
    int requestCode = -1;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }
}
