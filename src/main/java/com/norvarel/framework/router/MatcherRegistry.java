package com.norvarel.framework.router;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Minimal copy for the plugin branch (owner: router): the plugin fragment matchers.
 */
public class MatcherRegistry {

    private static final List<PluginFragmentExplicitMatcher> PLUGIN_FRAGMENT_MATCHERS = new CopyOnWriteArrayList<>();

    public static void addPluginFragmentExplicitMatcher(PluginFragmentExplicitMatcher matcher) {
        PLUGIN_FRAGMENT_MATCHERS.add(matcher);
    }

    public static List<PluginFragmentExplicitMatcher> getPluginFragmentExplicitMatcher() {
        return PLUGIN_FRAGMENT_MATCHERS;
    }
}
