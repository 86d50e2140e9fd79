package com.selvirel.sdk.network;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/**
 * Handle of one asynchronous API call: its unique requestId is carried by the event posted for it.
 */
public class EMRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int requestId = NEXT_ID.getAndIncrement();
    private Call<?> call;

    public EMRequest bindCall(Call<?> call) {
        this.call = call;
        return this;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
