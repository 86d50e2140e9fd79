/*
 * Process-wide registry of component names and version strings, with copying and a compact JSON
 * export.
 */
package com.norvarel.qukan;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    private final Map<String, ComponentEntity> components;

    private ComponentManager() {
        components = new ConcurrentHashMap<>();
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class Inner {
        private final static ComponentManager INSTANCE = new ComponentManager();
    }

    public static ComponentManager getInstance() {
        return Inner.INSTANCE;
    }

    public void register(String compName, String compVersion) {
        // Registering a name again replaces the earlier version.
        components.put(compName, new ComponentEntity(compVersion));
    }

    /**
     * 复制全部Component
     * @return 返回复制后的Component数据
     */
    public Map<String, ComponentEntity> copyAll() {

        Map<String, ComponentEntity> result = new HashMap<>();

        for (Map.Entry<String, ComponentEntity> item : components.entrySet()) {
            // Each entry is copied, so callers can change the result without touching the
            // registry.
            result.put(item.getKey(), ComponentEntity.copy(item.getValue()));
        }

        return result;
    }

    public String toJson() {
        if (components.size() > 0) {
            StringBuilder json = new StringBuilder()
                    .append("[");

            for (Map.Entry<String, ComponentEntity> comp : components.entrySet()) {
                // Each component becomes one object with a trailing comma, for example "a" at
                // "1.0" gives {"n":"a","v":"1.0"},.
                json.append(String.format("{\"n\":\"%s\",\"v\":\"%s\"},", comp.getKey(), comp.getValue().value));
            }

            // Drops the last trailing comma before closing, so {a:1.0} yields
            // [{"n":"a","v":"1.0"}].
            json.deleteCharAt(json.length() - 1)
                    .append("]");

            return json.toString();
        }

        // An empty registry gives null, not "[]".
        return null;
    }

    public ComponentEntity getEntry(String compName) {
        return components.get(compName);
    }

    public static class ComponentEntity {

        public String value;

        ComponentEntity(String version) {
            this.value = version;
        }

        ComponentEntity(ComponentEntity source) {
            this.value = source.value;
        }

        private static ComponentEntity copy(ComponentEntity source) {
            return new ComponentEntity(source);
        }

    }
}
