// Stand-in for the statistic (analytics) library: events are only recorded in memory.
package statistic.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Report {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void report(int eventId, Map<String, Object> params) {
        EVENTS.add(eventId + " " + params);
    }
}
