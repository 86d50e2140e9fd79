// Stand-in for the statistic (analytics) library: init keeps the provider; nothing is sent.
package statistic.report;

import android.content.Context;

import statistic.QkdDataTrackerProvider;

public class DataTrackerWrapper {

    private static QkdDataTrackerProvider provider;

    public static void init(Context context, QkdDataTrackerProvider trackerProvider) {
        provider = trackerProvider;
    }

    public static boolean isInitialized() {
        return provider != null;
    }
}
