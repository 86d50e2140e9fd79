package com.selvirel.video.qkdbase.load;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly and listens on the default bus (its @Subscribe methods) until onDestroy.
 */
public class BasePresenter<V> {

    protected WeakReference<V> viewReference;

    public BasePresenter(V view) {
        viewReference = new WeakReference<>(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // a presenter without @Subscribe methods stays off the bus
            }
        }
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        viewReference.clear();
    }
}
