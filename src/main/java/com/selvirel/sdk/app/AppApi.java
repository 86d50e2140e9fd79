/*
 * Sends app-level requests to UrlConstants.baseUrl and applies the cold-start answer (type 2) in
 * onAnswer. A successful cold start updates the experiment flags, the share switches and the saved
 * cold-start copy, stores the backend host list, and sets push tags. A ColdStartEvent is posted on
 * the default EventBus in both the success and the failure case, so listeners hear back either
 * way. The other calls only send, and nothing here handles their answers.
 */
package com.selvirel.sdk.app;

import android.text.TextUtils;

import com.norvarel.framework.push.PushManager;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.BaseQkdApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.BaseSPKey;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.util.ContextUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.selvirel.sdk.BaseQkdHttpService.completeParams;
import static com.selvirel.sdk.BaseQkdHttpService.createParams;
import static com.selvirel.sdk.network.QkdCalls.service;

/**
 * App-level calls: the installed-app list and the cold-start config (whose flags go to AbTestManager,
 * whose API hosts go to the cache DomainManager reads, whose push tags go to the push library).
 */
public class AppApi extends BaseQkdApi {

    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        return new AppEvent();
    }

    @Override
    protected void onAnswer(int type, Object body) {
        if (type == 2) {
            // The cast assumes that type 2 only ever carries a ColdStartResponse. A null body
            // passes the cast and is caught by the ok check.
            ColdStartResponse response = (ColdStartResponse) body;
            boolean ok = response != null && response.success() && response.getData() != null;
            if (ok) {
                AbTestManager.getInstance().update(response.getData());
                ShareEnableManager.getInstance().update(response.getData());
                ColdStartCacheManager.getInstance().save(response.getData());
                List<String> domains = response.getData().getDomainConfig();
                // A missing or empty host list leaves the list cached earlier in place. The new
                // list is stored as a CopyOnWriteArrayList copy, so later changes to the answer's
                // list do not reach the cache.
                if (domains != null && !domains.isEmpty()) {
                    SimpleCache.get(ContextUtil.getContext()).put(BaseSPKey.CONFIG_DOMAIN_CONFIG, new CopyOnWriteArrayList<>(domains));
                }
                String pushTags = response.getData().getPushTags();
                if (!TextUtils.isEmpty(pushTags)) {
                    // Tags are split on commas without trimming. For example, "a,b" gives [a, b],
                    // while "a, b" keeps the leading space in " b".
                    PushManager.setTags(Arrays.asList(pushTags.split(",")));
                }
            }
            // Status 0 means the config was applied. Status 1 covers a null body, an unsuccessful
            // answer and a missing data block alike.
            EventBus.getDefault().post(ColdStartEvent.create(ok ? 0 : 1));
        }
    }

    public EMRequest uploadAppList(String appListJson) {
        Map<String, Object> params = createParams();
        params.put("app_list", appListJson);
        return send(service.uploadAppList(UrlConstants.baseUrl, completeParams(params)), 1);
    }

    /** The newest version of the app (type 3; the answer carries a VersionCheckResponse). */
    public EMRequest checkVersion(int from) {
        Map<String, Object> params = createParams();
        params.put("from", from);
        return send(service.checkVersion(UrlConstants.baseUrl, completeParams(params)), 3);
    }

    /** The post cards of every page key (type 4; the answer carries a PostCardsResponse). */
    public EMRequest requestPostCards() {
        return send(service.getPostCards(UrlConstants.baseUrl, completeParams(createParams())), 4);
    }

    public EMRequest requestColdStart() {
        return send(service.getColdStartConfig(UrlConstants.baseUrl, completeParams(createParams())), 2);
    }
}
