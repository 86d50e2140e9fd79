/*
 * Event holding one public flag, showing, which newInstance sets and callers may change later.
 */
package com.selvirel.video.qkdbase.event;

public class SplashAdEvent {

    public boolean showing;

    public static SplashAdEvent newInstance(boolean showing) {
        SplashAdEvent event = new SplashAdEvent();
        event.showing = showing;
        return event;
    }
}
