// Stand-in for the statistic (analytics) library: flushing is counted only.
package statistic;

public class StatisticsUtil {

    public static int flushCount;

    public static void flush() {
        flushCount++;
    }
}
