/*
 * Holds the plugin fragment matchers that RealRouter.getFragment tries, in the order they were
 * added, when no Fragment class is routed for a uri.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MatcherRegistry {

    /**
     * Copy-on-write, so iteration in getFragment stays valid while matchers are added or removed
     * on other threads.
     */
    private static final List<PluginFragmentExplicitMatcher> PLUGIN_FRAGMENT_MATCHERS = new CopyOnWriteArrayList<>();

    public static void addPluginFragmentExplicitMatcher(PluginFragmentExplicitMatcher matcher) {
        PLUGIN_FRAGMENT_MATCHERS.add(matcher);
    }

    /** The live list: removing from it unregisters the matcher. */
    public static List<PluginFragmentExplicitMatcher> getPluginFragmentExplicitMatcher() {
        return PLUGIN_FRAGMENT_MATCHERS;
    }
}
