// Stand-in for the WeChat / QQ share SDKs (not served): no such app is installed here, so a share is only
// recorded (target, link, title) and answered as sent; tests read the record.
package share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareSdk {

    /** One share handed to the SDK. */
    public static final class Request {
        public final int target;
        public final String url;
        public final String title;
        public final String description;
        public final String image;

        Request(int target, String url, String title, String description, String image) {
            this.target = target;
            this.url = url;
            this.title = title;
            this.description = description;
            this.image = image;
        }
    }

    private static final List<Request> SENT = new ArrayList<>();

    private ShareSdk() {
    }

    /** Shares a link to a target (1 WeChat, 2 moments, 3 QQ, 4 QQ zone); true when it was handed over. */
    public static synchronized boolean share(Activity activity, int target, String url, String title, String description,
                                             String image) {
        if (activity == null) {
            return false;
        }
        SENT.add(new Request(target, url, title, description, image));
        System.out.println("[share] to " + target + ": " + url + " " + title);
        return true;
    }

    public static synchronized List<Request> sent() {
        return Collections.unmodifiableList(new ArrayList<>(SENT));
    }
}
