// Stand-in for the norvarel push library (vendor push registration): gives the device a local push
// token and registers it, and the alias and tags the app hands over, with the app's relation server
// through the app's own PushRequestService.
package com.norvarel.framework.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.push.service.PushRequestService;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;

public class PushManager {

    private static boolean registered;
    private static boolean relationOpen;
    private static String keyname;
    private static String token;
    private static String alias;
    private static String boundAlias;
    private static List<String> tags;

    public static void register(Activity activity) {
        registered = true;
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("norvarel_push", Context.MODE_PRIVATE);
        token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        keyname = Build.MANUFACTURER.toLowerCase();
        PushRequestService.registerRelation(keyname, token).enqueue(new Answer() {
            @Override
            void onSuccess() {
                relationOpen = true;
                bindAlias();
                resetTags();
            }
        });
    }

    public static boolean isRegistered() {
        return registered;
    }

    /** The alias (the signed-in member) of this device; bound once the relation is open. */
    public static void setAlias(String alias) {
        PushManager.alias = alias;
        bindAlias();
    }

    private static void bindAlias() {
        if (!relationOpen || alias == null || alias.equals(boundAlias)) {
            return;
        }
        final String sent = alias;
        PushRequestService.bindAlias(keyname, token, sent).enqueue(new Answer() {
            @Override
            void onSuccess() {
                boundAlias = sent;
            }
        });
    }

    /** The tags of this device (they replace the earlier ones); reset once the relation is open. */
    public static void setTags(List<String> tags) {
        PushManager.tags = tags;
        resetTags();
    }

    private static void resetTags() {
        if (!relationOpen || tags == null || tags.isEmpty()) {
            return;
        }
        PushRequestService.resetTags(keyname, token, tags).enqueue(new Answer() {
            @Override
            void onSuccess() {
            }
        });
    }

    private abstract static class Answer implements Callback<Response> {
        abstract void onSuccess();

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            if (response.body() != null && response.body().success()) {
                onSuccess();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
        }
    }
}
