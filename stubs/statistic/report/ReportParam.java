// Stand-in for the statistic (analytics) library: a builder of event parameters.
package statistic.report;

import java.util.HashMap;
import java.util.Map;

public class ReportParam {

    private final Map<String, Object> map = new HashMap<>();

    public static ReportParam create(String key, Object value) {
        return new ReportParam().append(key, value);
    }

    public ReportParam append(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return map;
    }
}
