package com.norvarel.framework.router;

import android.app.Activity;
import android.net.Uri;

import com.norvarel.qukan.web.api.model.ApiRequest;

/**
 * Opens a page from a route uri that came from outside (push arguments, a card's link); the uri's
 * query parameters become the page's extras.
 */
public class RouterUtil {

    /** @return false when no page is registered for the uri. */
    public static boolean openSpecifiedPage(Activity activity, Uri uri) {
        return uri != null && new RealRouter(uri.toString()).open(activity, null);
    }

    /** As {@link #openSpecifiedPage(Activity, Uri)}, with "from" (as a String extra) telling the source. */
    public static boolean openSpecifiedPage(Activity activity, Uri uri, int from) {
        if (uri == null) {
            return false;
        }
        RealRouter router = new RealRouter(uri.toString());
        router.with("from", String.valueOf(from));
        return router.open(activity, null);
    }

    /** Opens the page that a segue names (its uri, with its extras). */
    public static boolean openSpecifiedPage(Activity activity, ApiRequest.PageSegue segue) {
        if (segue == null || segue.getUri() == null) {
            return false;
        }
        RealRouter router = new RealRouter(segue.getUri());
        router.with(segue.getExtras());
        return router.open(activity, null);
    }
}
