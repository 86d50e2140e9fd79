// Stand-in for the norvarel platform data tracker (analytics): events are built and only recorded in memory.
package com.norvarel.platform.datatracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTracker {

    public static final List<Map<String, Object>> TRACKED = Collections.synchronizedList(new ArrayList<>());

    public static Event newEvent() {
        return new Event();
    }

    public static class Event {

        private final Map<String, Object> values = new HashMap<>();

        public Event page(String v) { values.put("page", v); return this; }
        public Event app(String v) { values.put("app", v); return this; }
        public Event topic(String v) { values.put("topic", v); return this; }
        public Event event(String v) { values.put("event", v); return this; }
        public Event action(String v) { values.put("action", v); return this; }

        public Event extendInfo(Map<String, ?> info) {
            values.put("extend", info);
            return this;
        }

        public void trackImmediate() {
            TRACKED.add(values);
        }
    }
}
