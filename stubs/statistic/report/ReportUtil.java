// Stand-in for the statistic (analytics) library's ReportUtil: records the reports in memory.
package statistic.report;

import com.selvirel.sdk.video.model.ReportInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportUtil {
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event, ReportInfo info) {
        RECORDED.add(event + ":" + info);
    }

    public static List<String> recorded() {
        return RECORDED;
    }

    public static void reportDomainRequest(ReportInfo info) {
        record("domain_request", info);
    }
}
