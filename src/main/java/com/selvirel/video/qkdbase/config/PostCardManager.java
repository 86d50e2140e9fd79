package com.selvirel.video.qkdbase.config;

import android.app.Activity;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.app.AppEvent;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.config.model.PostCardsResponse;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Post cards (server-sent pictures with a link) per page key; show opens the cards of a key once,
 * never under the splash ad (its end shows the Home card).
 * load asks the backend for the cards of every key.
 */
public class PostCardManager {

    public static boolean homeGuideShown;
    private static final PostCardManager INSTANCE = new PostCardManager();
    private final Map<String, CardResponseBody> cards = new HashMap<>();

    public static PostCardManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        QkdApi.getAppApi().requestPostCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        if (event.type != 4 || !event.success || !(event.data instanceof PostCardsResponse)) {
            return;
        }
        Map<String, CardResponseBody> answer = ((PostCardsResponse) event.data).getData();
        if (answer != null) {
            for (Map.Entry<String, CardResponseBody> entry : answer.entrySet()) {
                setCards(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setCards(String key, CardResponseBody body) {
        cards.put(key, body);
    }

    public void show(Activity activity, String key) {
        tryShow(activity, key);
    }

    public boolean tryShow(Activity activity, String key) {
        CardResponseBody body = cards.get(key);
        if (activity == null || activity.isFinishing() || body == null || body.getCards() == null || body.getCards().isEmpty()
                || AdManager2.getInstance().isSplashShowing()) {
            return false;
        }
        cards.remove(key);
        PostCardDialog dialog = new PostCardDialog(activity);
        dialog.setData(body, new ResizeOptions(DensityUtil.dp2px(300), DensityUtil.dp2px(400)), key);
        return DialogManager.showDialog(activity, dialog);
    }
}
