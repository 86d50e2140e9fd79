package com.selvirel.video.qkdbase.load;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: a weak reference to the view, and the presenter's @Subscribe methods on
 * the default EventBus from construction until onDestroy.
 */
public abstract class BasePresenter<V> {

    protected WeakReference<V> viewReference;

    public BasePresenter(V view) {
        viewReference = new WeakReference<>(view);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method on this presenter
        }
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (viewReference != null) {
            viewReference.clear();
        }
    }
}
