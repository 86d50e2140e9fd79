/*
 * Keeps one member model per process, loading it from account.db on the first read and writing it
 * back on every change. Reads funnel into getUserModel, which tries the database at most once
 * because of the loaded flag. Writes funnel into setUserModel, which replaces the stored row and
 * refreshes Variables.cachedToken in the same step. The many alias methods all route to these two,
 * so memory, database row and cached token stay in step. The guest nickname and avatar are kept in
 * memory only.
 */
package com.selvirel.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.db.AccountDatabase;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;

/**
 * The signed-in member. The model lives in memory and in account.db, so a restart finds it again.
 */
public class AccountUtil {
    /**
     * Double-checked lazy singleton; volatile makes sure other threads see only a fully built
     * instance.
     */
    private static volatile AccountUtil instance;
    private UserModel userModel;
    /**
     * Set after the first lookup even when nothing was found, so a signed-out device does not
     * query account.db on every read.
     */
    private boolean loaded;
    private String guestNickname;
    private String guestAvatar;

    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    private static AccountDatabase database() {
        Context context = ContextUtil.getContext();
        // Without a context there is no database, and callers then work from memory only.
        return context == null ? null : AccountDatabase.getInstance(context);
    }

    public synchronized UserModel getUserModel() {
        // loaded is set before the context check. If the context is still missing on the first
        // read, the database is not tried again for the rest of the process.
        if (userModel == null && !loaded) {
            loaded = true;
            AccountDatabase db = database();
            if (db != null) {
                userModel = db.userInfoDao().getUser();
            }
            if (userModel != null) {
                // A stored model with a null token caches an empty string, so this line never sets
                // cachedToken to null.
                Variables.cachedToken = userModel.getToken() == null ? "" : userModel.getToken();
            }
        }
        return userModel;
    }

    /** Keeps the model as the one signed-in member (memory and account.db). */
    public synchronized void setUserModel(UserModel model) {
        userModel = model;
        loaded = true;
        Variables.cachedToken = model == null || model.getToken() == null ? "" : model.getToken();
        AccountDatabase db = database();
        if (db != null) {
            // Deleting before inserting leaves only the new row, which the next first read after a
            // restart finds. A null model simply empties the table.
            db.userInfoDao().deleteAll();
            if (model != null) {
                db.userInfoDao().insert(model);
            }
        }
    }

    public void clearAccountInfo() {
        setUserModel(null);
    }

    public boolean isLogin() {
        UserModel model = getUserModel();
        return model != null && !TextUtils.isEmpty(model.getToken()) && !TextUtils.isEmpty(model.getMemberId());
    }

    /** A member signed in with a phone or WeChat, not a guest account. */
    public boolean isMemberLogin() {
        UserModel model = getUserModel();
        // The bind flags count only when exactly 1; 0 or any other value means unbound.
        return isLogin() && (model.getIsbindTel() == 1 || model.getIsBindWX() == 1);
    }

    public boolean hasBindPhone() {
        UserModel model = getUserModel();
        return model != null && model.getIsbindTel() == 1;
    }

    public String getToken() {
        UserModel model = getUserModel();
        // With no member this returns an empty string, but a stored member whose token is null
        // returns null.
        return model == null ? "" : model.getToken();
    }

    public String getMemberId() {
        UserModel model = getUserModel();
        return model == null ? "" : model.getMemberId();
    }

    public String getUserId() {
        return getMemberId();
    }

    /** The member's id in chat (IM). */
    public String getChatId() {
        UserModel model = getUserModel();
        return model == null ? "" : model.getUid();
    }

    public UserModel getUser() {
        return getUserModel();
    }

    public void setUser(UserModel model) {
        setUserModel(model);
    }

    public void saveUser(UserModel model) {
        setUserModel(model);
    }

    public void saveUserModel(UserModel model) {
        setUserModel(model);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** A model of a signed-in member: it has a member id and a token. */
    public boolean isValid(UserModel model) {
        return model != null && !TextUtils.isEmpty(model.getMemberId()) && !TextUtils.isEmpty(model.getToken());
    }

    public boolean isValidUser(UserModel model) {
        return isValid(model);
    }

    /** Sets the member's chat uid; save keeps it in account.db too. */
    public synchronized void setUid(String uid, boolean save) {
        UserModel model = getUserModel();
        // With no member there is nothing to update and the uid is dropped.
        if (model == null) {
            return;
        }
        model.setUid(uid);
        // With save false the uid changes only on the shared in-memory model; account.db keeps the
        // old uid until the next setUserModel.
        if (save) {
            setUserModel(model);
        }
    }

    public void updateUid(String uid, boolean save) {
        setUid(uid, save);
    }

    public void saveLoginUid(String uid, boolean save) {
        setUid(uid, save);
    }

    /** The guest identity the backend gave this device (AccountApi.getGuestInfo). */
    public synchronized void setGuest(String nickname, String avatar) {
        // These fields are not written to account.db, so they are empty again after a restart
        // until guest info is fetched.
        guestNickname = nickname;
        guestAvatar = avatar;
    }

    public String getGuestNickname() {
        return guestNickname;
    }

    public String getGuestAvatar() {
        return guestAvatar;
    }
}
