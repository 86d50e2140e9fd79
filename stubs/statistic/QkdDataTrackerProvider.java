// Stand-in for the statistic (analytics) library: the app's data-tracker provider (member id of the events).
package statistic;

public class QkdDataTrackerProvider {

    private static String memberId;

    public static void setMemberId(String id) {
        memberId = id;
    }

    public static void clearMemberId() {
        memberId = null;
    }

    public static String getMemberId() {
        return memberId;
    }
}
