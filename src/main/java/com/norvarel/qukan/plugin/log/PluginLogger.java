/*
 * Turns log calls into flat parameter maps and passes them to a single injected ReportInject. The
 * static addLog and addError methods build a map from the PluginLogEntity and the selectId mapped
 * through LogCons. They add timing and error fields and forward the map to the reporter held by
 * the lazily created singleton. Until injectReporter has been called, reports are dropped with a
 * warning.
 */
package com.norvarel.qukan.plugin.log;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin log center
 */
public class PluginLogger {
    private static final String TIME_COST = "cost";

    private static final int ACTION = 4;
    private static final int METRIC = 900;
    private static final int CMD = 10015;

    private Map<PluginLogEntity, Map<String, Pair<String, Object>>> map = new ConcurrentHashMap<>();
    private List<Pair<String, Pair<String, Object>>> performanceMap = Collections.synchronizedList(new ArrayList<>());

    private ReportInject reportInject;


    private PluginLogger() {
    }

    public static PluginLogger getInstance() {
        return Inner.INSTANCE;
    }

    public void injectReporter(ReportInject inject) {
        reportInject = inject;
    }

    public static void addLog(PluginLogEntity entity, String key, long value) {
        addLog(entity, key, null, value);
    }

    /**
     * The text is wrapped in a private exception so it goes through the error branch, ending up
     * under "msg" with type 0.
     */
    public static void addError(PluginLogEntity entity, String key, String value, long time){
        addLog(entity, key, new LogException(value), time);
    }

    /**
     * customized log collection
     *
     * @param entity log content
     * @param selectId log key
     * @param throwable error or null
     * @param cost time cost
     */
    public static void addLog(PluginLogEntity entity, String selectId, Throwable throwable, long cost) {
        addLog(entity, selectId, throwable, cost, null);
    }


    public static void addLog(PluginLogEntity entity, String selectId, Throwable throwable, long cost, Map<String, Object> args) {
        HashMap<String, Object> params = buildParams(entity, selectId);
        // A negative cost, such as -1, leaves the "cost" key out.
        if (cost >= 0) {
            params.put(TIME_COST, cost);
        }
        // type is 1 on success and 0 when a throwable is given. On error, "err" repeats the raw
        // selectId string next to its mapped numeric id.
        params.put("type", throwable == null ? 1 : 0);
        if (throwable != null) {
            params.put("type", 0);
            params.put("err", selectId);
            params.put("msg", throwable.getMessage());
        }

        if (args != null) {
            // Extra args are merged last, so they overwrite any built key with the same name, such
            // as type or cost.
            params.putAll(args);
        }
        if (Inner.INSTANCE.reportInject != null) {
            Inner.INSTANCE.reportInject.report(params);
        } else {
            PluginLogUtil.log("log", "warning : report inject is null");
        }
    }

    @NonNull
    private static HashMap<String, Object> buildParams(PluginLogEntity entity, String selectId) {
        HashMap<String, Object> params = new HashMap<>(8);
        // With a null entity only selectId is set. Otherwise all four entity fields are copied,
        // even a null pluginMd5 or a 0 loadWay.
        if (entity != null) {
            params.put("p_n", entity.pluginName);
            params.put("p_v", entity.pluginVersion);
            params.put("plugin", entity.pluginMd5);
            params.put("loadWay", entity.loadWay);
        }
        params.put("selectId", LogCons.mappingSelectId(selectId));
        return params;
    }


    private static class LogException extends Exception {
        public LogException(String eText) {
            super(eText);
        }
    }

    /**
     * INSTANCE is created when Inner is first used, and JVM class initialization ensures that
     * happens once across threads.
     */
    private static class Inner {
        private static final PluginLogger INSTANCE = new PluginLogger();
    }

}
