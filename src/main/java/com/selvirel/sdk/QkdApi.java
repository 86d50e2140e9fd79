/*
 * Holds one client of each kind in static fields, created when the class is initialised, and hands
 * them out through static getters; some clients have two getters that return the same object. The
 * instance methods send reports through the social client and return its EMRequest.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.account.AccountApi;
import com.selvirel.sdk.app.AppApi;
import com.selvirel.sdk.author.AuthorApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.api.ISocialApi;
import com.selvirel.sdk.social.api.SocialApiImpl;
import com.selvirel.sdk.user.UserApi;
import com.selvirel.sdk.video.api.IVideoApi;
import com.selvirel.sdk.video.api.VideoApiImpl;

/**
 * Entry to the backend clients. Each answer is posted on EventBus as the client's event type.
 */
public class QkdApi {
    /**
     * getInstance and getApi both return this one object.
     */
    private static final QkdApi instance = new QkdApi();
    private static final ISocialApi socialApi = new SocialApiImpl();
    private static final IVideoApi videoApi = new VideoApiImpl();
    private static final AccountApi accountApi = new AccountApi();
    private static final UserApi userApi = new UserApi();
    private static final AuthorApi authorApi = new AuthorApi();
    private static final AppApi appApi = new AppApi();

    public static QkdApi getInstance() {
        return instance;
    }

    public static QkdApi getApi() {
        return instance;
    }

    /**
     * getSocialApi and social return the same client, as do getVideoApi and video below.
     */
    public static ISocialApi getSocialApi() {
        return socialApi;
    }

    public static ISocialApi social() {
        return socialApi;
    }

    public static IVideoApi getVideoApi() {
        return videoApi;
    }

    public static IVideoApi video() {
        return videoApi;
    }

    public static AccountApi getAccountApi() {
        return accountApi;
    }

    public static UserApi getUserApi() {
        return userApi;
    }

    public static AuthorApi getAuthorApi() {
        return authorApi;
    }

    public static AppApi getAppApi() {
        return appApi;
    }

    /** Reports a post (complaint with the reason), SocialEvent 314. */
    public EMRequest reportContent(String id, String reason) {
        // All three report methods make the identical call with an id and a text, so the kind of
        // thing being reported is not passed on.
        return socialApi.requestSenaryByTexts(id, reason);
    }

    /** Reports a video, SocialEvent 314. */
    public EMRequest reportVideo(String id, String reason) {
        return socialApi.requestSenaryByTexts(id, reason);
    }

    /** Reports an author, SocialEvent 314. */
    public EMRequest reportAuthor(String id, String message) {
        return socialApi.requestSenaryByTexts(id, message);
    }
}
