package com.norvarel.qukan.web.api.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Requests that pages pass to one another.
 */
public class ApiRequest {

    /**
     * A page to open later (after login): its route uri and the extras that go with it.
     */
    public static class PageSegue implements Serializable {
        private final String uri;
        private final HashMap<String, Serializable> extras = new HashMap<>();
        private boolean needLogin = true;

        public PageSegue(String uri, Bundle extras) {
            this.uri = uri;
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof Serializable) {
                        this.extras.put(key, (Serializable) value);
                    }
                }
            }
        }

        public String getUri() {
            return uri;
        }

        public Bundle getExtras() {
            Bundle bundle = new Bundle();
            for (String key : extras.keySet()) {
                bundle.putSerializable(key, extras.get(key));
            }
            return bundle;
        }

        /** The page is opened after the login that it waited for; it asks for no login again. */
        public void disAbleLogin() {
            needLogin = false;
        }
    }
}
