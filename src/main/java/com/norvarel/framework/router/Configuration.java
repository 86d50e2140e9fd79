/*
 * Carries two router settings from the builder into Router.initialize: whether missing tables are
 * logged, and the ordered list of module names.
 */
package com.norvarel.framework.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Router set-up: which modules' tables to load ("module_x" loads Module_xRouteTable and, when
 * present, Module_xTargetInterceptors and Module_xInterceptorTable).
 */
public class Configuration {

    /**
     * Package-private, so only classes in the router package read these settings.
     */
    final boolean debuggable;
    final List<String> modules;

    private Configuration(Builder builder) {
        this.debuggable = builder.debuggable;
        // The builder's list is shared, not copied, so modules registered on the builder after
        // build also appear here.
        this.modules = builder.modules;
    }

    public static class Builder {

        private boolean debuggable;
        private final List<String> modules = new ArrayList<>();

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder registerModules(String... modules) {
            // Order is kept and duplicates stay, so a module named twice is loaded twice.
            this.modules.addAll(Arrays.asList(modules));
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
