/*
 * Fans each message received by RongIMClient out to every listener added here. One wrapper
 * listener is registered when the singleton is created, and it copies the list and calls each
 * entry in turn.
 */
package com.valrotor.lib.im.wrap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMClient {

    /**
     * The field initializer runs before the constructor body, so this is non-null when
     * registerReceiver passes it on.
     */
    private RongIMClient.OnReceiveMessageWrapperListener messageListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean offline, boolean hasPackage) {

            boolean result = false;
            List<RongIMClient.OnReceiveMessageWrapperListener> snapshot;
            // Copying under the list's lock lets listeners be added during dispatch without
            // breaking the loop.
            synchronized (listeners) {
                snapshot = new ArrayList<>(listeners);
            }
            for (RongIMClient.OnReceiveMessageWrapperListener listener : snapshot) {
                if (listener != null) {
                    boolean handled = listener.onReceived(message, left, offline, hasPackage);
                    // Every listener is called, and the result is true if at least one of them
                    // returned true.
                    if (!result) {
                        result = handled;
                    }
                }
            }
            return result;
        }
    };

    private List<RongIMClient.OnReceiveMessageWrapperListener> listeners;

    private IMClient() {
        listeners = Collections.synchronizedList(new ArrayList<>());
        registerReceiver();
    }

    public static IMClient getInstance() {
        return Holder.instance;
    }

    public void registerReceiver() {

        RongIMClient.setOnReceiveMessageListener(messageListener);
    }

    public boolean addListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        // Null is ignored and duplicates are kept, so a listener added twice is called twice.
        if (listener != null) {
            return listeners.add(listener);
        }
        return false;
    }

    /**
     * Holder defers creation to the first getInstance call, and class initialization runs it only
     * once.
     */
    private static class Holder {
        static IMClient instance = new IMClient();
    }

}
