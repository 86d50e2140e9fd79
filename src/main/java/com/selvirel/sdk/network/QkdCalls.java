package com.selvirel.sdk.network;

/**
 * The shared Retrofit proxy of IQkdService.
 */
public class QkdCalls {
    public static final IQkdService service = HttpConnector.InstanceHolder.retrofit.create(IQkdService.class);
}
