package com.norvarel.framework.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.framework.router.RouteRequest;

/**
 * Resolves a fragment route that no route table holds to a class inside a plugin, and makes it.
 */
public interface PluginFragmentExplicitMatcher {

    /** The fragment's class name for uri, or null when this matcher does not serve it. */
    String match(Context context, Uri uri, RouteRequest request);

    Object generate(String fqcn, Bundle args);
}
