package com.norvarel.framework.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.framework.router.RouteRequest;

/**
 * Minimal copy for the plugin branch (owner: router): maps a uri to a plugin fragment class and
 * makes the fragment.
 */
public interface PluginFragmentExplicitMatcher {

    String match(Context context, Uri uri, RouteRequest request);

    Object generate(String fqcn, Bundle args);
}
