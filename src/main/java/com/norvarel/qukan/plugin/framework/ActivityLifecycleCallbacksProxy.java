/*
 * Forwards activity lifecycle events from the Application it is registered on to every callback
 * the host Application has registered. At construction it reads the host Application's private
 * callback list by reflection and keeps a reference to that live list, not a copy, so callbacks
 * the host adds or removes later are seen. Each event takes a fresh array snapshot of the list and
 * calls the matching method on every entry in list order. When the list is missing or empty, the
 * event is dropped.
 */
package com.norvarel.qukan.plugin.framework;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import com.norvarel.qukan.plugin.utils.Reflector;

import java.util.ArrayList;

class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {
  /**
   * Callbacks registered on the host application, read by reflection from its
   * {@code mActivityLifecycleCallbacks} field so that plugin activity events reach them too.
   */
  final ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
      (ArrayList) Reflector.QuietReflector.with(ActivityThread.currentApplication())
          .field("mActivityLifecycleCallbacks")
          .get();

  /**
   * Obtain the current registered ActivityLifecycleCallbacks
   */
  Object[] collectActivityLifecycleCallbacks() {
    Object[] callbacks = null;
    // A null list means the reflective read produced nothing, and every event handler below then
    // does nothing.
    if (mActivityLifecycleCallbacks == null) {
      return null;
    }
    // Copying to an array while holding the list's monitor lets the loops below run without the
    // lock, so a callback that registers or unregisters during dispatch cannot disturb the
    // iteration.
    synchronized (mActivityLifecycleCallbacks) {
      // An empty list yields null rather than an empty array, so callers only need a null check.
      if (mActivityLifecycleCallbacks.size() > 0) {
        callbacks = mActivityLifecycleCallbacks.toArray();
      }
    }
    return callbacks;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    // Every handler below follows this pattern: take a snapshot, then call the same method with
    // the same arguments on each host callback in list order.
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i])
            .onActivityCreated(activity, bundle);
      }
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityStarted(activity);
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityResumed(activity);
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityPaused(activity);
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityStopped(activity);
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i])
            .onActivitySaveInstanceState(activity, bundle);
      }
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Object[] callbacks = collectActivityLifecycleCallbacks();
    if (callbacks != null) {
      for (int i = 0; i < callbacks.length; i++) {
        ((Application.ActivityLifecycleCallbacks) callbacks[i]).onActivityDestroyed(activity);
      }
    }
  }
}
