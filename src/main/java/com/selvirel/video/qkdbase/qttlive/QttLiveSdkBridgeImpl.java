/*
 * Implements the callbacks the live plugin uses to query and drive the host: environment flavor,
 * device and user identifiers, login and token state, login and bind-phone navigation, the custom
 * feed config, room-entry reporting and the privacy dialog. Most methods delegate to
 * QttLiveManager, so the plugin sees the same placeholder member id and lazily loaded token as the
 * host. QttLiveManager.initSdk passes an instance to UquLive.initialize.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LivePermissionAlertDialog;
import com.valrotor.live.sdkbridge.IPLCallHostInterface;

import java.util.Map;

import statistic.report.ReportUtil;

public class QttLiveSdkBridgeImpl implements IPLCallHostInterface {
    @Override
    public String getFlavor() {
        String flavor;
        // Without the pref_environment key the flavor is online. With it, 1 maps to dev, 2 to pre,
        // and 3 or any other value to online.
        if (SpUtil.contains("pref_environment")) {
            switch (SpUtil.getInt("pref_environment", 3)) {
                case 1:
                    flavor = "dev";
                    break;
                case 2:
                    flavor = "pre";
                    break;
                case 3:
                default:
                    flavor = "online";
                    break;
            }
        } else {
            flavor = "online";
        }

        DebugLoggerHelper.log("getFlavor() called--flavor--" + flavor);
        return flavor;
    }

    @Override
    public String getTk(Context context) {
        DebugLoggerHelper.log("getTk() called with: var1 = [" + context + "]");
        return OSUtil.getTk(context);
    }

    @Override
    public boolean hasLogin() {
        DebugLoggerHelper.log("hasLogin() called");
        return QttLiveManager.getInstance().hasLogin();
    }

    @Override
    public boolean hasBindPhone() {
        DebugLoggerHelper.log("hasBindPhone() called");
        return AccountUtil.getInstance().hasBindPhone();
    }

    /**
     * Gives "10000" when the user lacks a login or a bound phone, unlike getHostMemberId, which
     * reads the account's own member id.
     */
    @Override
    public String getMemberId() {
        DebugLoggerHelper.log("getMemberId() called--" + QttLiveManager.getInstance().getMemberId());
        return QttLiveManager.getInstance().getMemberId();
    }

    @Override
    public String getToken() {
        DebugLoggerHelper.log("getToken() called");
        return QttLiveManager.getInstance().getToken();
    }

    /**
     * Login and bind-phone requests both go through jumpToLogin, which chooses between the login
     * page and a token fetch that can lead to phone binding; the context is only logged.
     */
    @Override
    public void toLogin(Context context) {
        DebugLoggerHelper.log("toLogin() called with: var1 = [" + context + "]");
        QttLiveManager.getInstance().jumpToLogin();
    }

    @Override
    public void toBindPhone(Context context) {
        DebugLoggerHelper.log("toBindPhone() called with: var1 = [" + context + "]");
        QttLiveManager.getInstance().jumpToLogin();
    }

    @Override
    public void share(Context context, int type, String title, String content, String imageUrl, String url) {
        DebugLoggerHelper.log("share() called with: var1 = [" + context + "], var2 = [" + type + "], var3 = [" + title + "], var4 = [" + content + "], var5 = [" + imageUrl + "], var6 = [" + url + "]");
    }

    @Override
    public void reportEvent(int eventId, Map<String, Object> params) {
        DebugLoggerHelper.log("reportEvent() called with: var1 = [" + eventId + "], var2 = [" + params + "]");
    }

    /**
     * Returns the cached custom config JSON, which carries the health type.
     */
    @Override
    public String getFeedType() {
        return QttLiveManager.getInstance().generateCustomConfig();
    }

    @Override
    public String getTuid() {
        return OSUtil.getTuid(ContextUtil.getContext());
    }

    @Override
    public String getHostMemberId() {
        return AccountUtil.getInstance().getMemberId();
    }

    /**
     * Reports result 4 on the same event that jumpToQttLiveRoom uses for its 0 to 3 results, then
     * runs loginIfNeeded again.
     */
    @Override
    public void enterRoomSuccess(String roomId, String roomOwnerId, String furl, int from) {
        ReportUtil.reportJumpToLiveRoom(new ReportInfo().setId(roomOwnerId).setFrom(String.valueOf(from)).setResult(String.valueOf(4)));
        QttLiveManager.getInstance().loginIfNeeded();
    }

    @Override
    public boolean needShowPrivacyDialog(Activity activity, String id, int from) {
        // Follows the same rules as QttLiveManager.showPrivacyDialogAndJump. When no dialog is
        // needed it returns false without jumping. True means the dialog was shown, and the jump
        // happens only when the user confirms.
        boolean needShowPrivacyDialog = true;
        if (SpUtil.getInt("key_sp_sync_info_alert_second", 3) < 0 || SpUtil.getInt("key_sp_sync_info_alert", 0) == 1) {
            needShowPrivacyDialog = false;
        } else {
            if (activity == null || activity.isFinishing()) {
                needShowPrivacyDialog = false;
            }
        }
        if (needShowPrivacyDialog) {
            LivePermissionAlertDialog dialog = new LivePermissionAlertDialog(activity);
            // On confirm the agreement flag is stored, the jump is made, and action "3" or "2" is
            // reported depending on the "auto" tag. Fast double clicks are ignored.
            dialog.setmConfirmListener(v -> {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                SpUtil.putInt("key_sp_sync_info_alert", 1);
                QttLiveManager.getInstance().jumpToQttLiveRoom(id, from);
                ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(id).setFrom(from + "").setAction(v.getTag() != null && TextUtils.equals(v.getTag().toString(), "auto") ? "3" : "2"));
            });
            dialog.setmCancelListener(v -> ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(id).setFrom(from + "").setAction("1")));
            dialog.setOnDismissListener(dialog1 -> {
            });
            DialogManager.showDialog(activity, dialog);
            ReportUtil.reportLivePrivacyDialog(ReportInfo.newInstance().setId(id).setFrom(from + "").setAction("0"));
        }
        DebugLoggerHelper.log("--needShowPrivacyDialog--" + needShowPrivacyDialog);
        return needShowPrivacyDialog;
    }


    @Override
    public Map<String, String> getHostApiBasics() {
        return null;
    }
}
