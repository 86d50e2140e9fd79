package com.selvirel.sdk;

import com.selvirel.sdk.network.EMRequest;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * BaseApi for the account, user, author and app calls: enqueue a call and post its answer.
 */
public abstract class BaseQkdApi extends BaseApi {

    protected <T> EMRequest send(Call<T> call, final int type) {
        final EMRequest request = new EMRequest();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                if (!response.isSuccessful()) {
                    onAnswer(type, null);
                    postFailure(request.requestId, type);
                    return;
                }
                T body = response.body();
                onAnswer(type, body);
                postResponse(request.requestId, type, body);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onAnswer(type, null);
                postFailure(request.requestId, type);
            }
        });
        return request.bindCall(call);
    }

    /** Runs before the answer is posted; a subclass keeps what it needs from it. */
    protected void onAnswer(int type, Object body) {
    }
}
