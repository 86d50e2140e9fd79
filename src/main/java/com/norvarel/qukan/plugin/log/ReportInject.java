package com.norvarel.qukan.plugin.log;

import java.util.Map;

/**
 * The host's reporter for the plugin framework's log records (see PluginLogger).
 */
public interface ReportInject {

    void report(Map<String, Object> params);
}
