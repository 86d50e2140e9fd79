/*
 * Builds and sends the push-relation requests that register a device, bind an alias and reset
 * tags, through a Retrofit service created once from HttpConnector's shared Retrofit. Each request
 * first sets the shared UrlConstants.pushUrl to a fixed host, or in a test environment to the host
 * TestEnvironmentUtil returns. It then signs its parameters with Sha256Utils over a string holding
 * the URL, app name and timestamp. Finally it sends a body plus headers carrying the app,
 * timestamp, signature and device data. The same formatted timestamp goes into the signature and
 * the X-TIMESTAMP header, and all three requests sign and send as prodAppId, even in the test
 * environment.
 */
package com.selvirel.sdk.push.service;

import android.content.Context;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NotificationUtil;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.common.Sha256Utils;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.TagReqItem;
import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PushRequestService extends BaseQkdHttpService {

    private static final String keyname = "keyname";
    private static final String register = "register";
    private static final String status = "status";
    private static final String alias = "alias";
    private static final String tag_categories = "tag_categories";
    private static final String tag_values = "tag_values";


    // 测试appId
    public static String testAppId = InternalManager.getInstance().appName + "_test";

    // 生产appId
    public static String prodAppId = InternalManager.getInstance().appName + "_prod";

    /**
     * Signs keyname and register only. The body also carries a status of "valid" or "noperm",
     * taken from notification permission, which is not part of the signed string.
     */
    public static Call<Response> registerRelation(String keyname, String register) {
        String relationPushHost = "http://relation-push.example";
        if (TestEnvironmentUtil.isTestEnvironment()) {
            relationPushHost = TestEnvironmentUtil.testPushHost("http://172.25.20.101:10082");
        }

        // Writes the shared static push host, so later readers of UrlConstants.pushUrl see
        // whichever host the last request chose.
        UrlConstants.pushUrl = relationPushHost;

        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("keyname", keyname);
            paramsJson.put("register", register);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // mUrl feeds only the string to sign; the Retrofit call is given UrlConstants.pushUrl.
        String mUrl = UrlConstants.pushUrl + "/v1/relationRegister/open";
        String timestamp = formatTimestamp(String.valueOf(System.currentTimeMillis()));
        // The timestamp is formatted once and reused in buildHeaders so the signature and
        // X-TIMESTAMP agree; formatting it twice could cross into the next second.
        String signature = PushRequestService.computeSignature(prodAppId, mUrl,paramsJson.toString(), timestamp);
        HashMap<String, String> headers = buildHeaders(prodAppId, signature, timestamp);
        HashMap<String, Object> body = new HashMap<>();
        body.put("keyname", keyname);
        body.put("register", register);
        body.put("status", NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.openRelation(UrlConstants.pushUrl, body, headers);
    }

    /**
     * Follows the same flow as registerRelation, with alias added to both the signed parameters
     * and the body.
     */
    public static Call<Response> bindAlias(final String keyname, final String register, String alias) {
        // 关联并绑定alias
        String relationPushHost = "http://relation-push.example";
        if (TestEnvironmentUtil.isTestEnvironment()) {
            relationPushHost = TestEnvironmentUtil.testPushHost("http://172.25.20.101:10082");
        }

        UrlConstants.pushUrl = relationPushHost;

        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("keyname", keyname);
            paramsJson.put("register", register);
            paramsJson.put("alias", alias);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String mUrl = UrlConstants.pushUrl + "/v1/relationAlias/bind";
        String timestamp = formatTimestamp(String.valueOf(System.currentTimeMillis()));
        String signature = computeSignature(prodAppId, mUrl, paramsJson.toString(), timestamp);
        HashMap<String, String> headers = buildHeaders(prodAppId, signature, timestamp);
        HashMap<String, Object> body = new HashMap<>();
        body.put("keyname", keyname);
        body.put("register", register);
        body.put("alias", alias);
        body.put("status", NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.bindAlias(UrlConstants.pushUrl, body, headers);
    }

    public static Call<Response> resetTags(String keyname, String register, List<String> tags) {
        String relationPushHost = "http://relation-push.example";
        if (TestEnvironmentUtil.isTestEnvironment()) {
            relationPushHost = TestEnvironmentUtil.testPushHost("http://172.25.20.101:10082");
        }

        UrlConstants.pushUrl = relationPushHost;
        if (tags == null || tags.isEmpty()) {
            Response response = new Response();
        }
        // Every tag gets the category "default", which gives two parallel lists of equal length.
        // For example, tags [a, b] yield categories [default, default] and values [a, b].
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            categories.add("default");
        }
        TagReqItem tagReqItem = new TagReqItem();
        tagReqItem.keyname = keyname;
        tagReqItem.register = register;
        List<String> resetCategories = new ArrayList<>();
        List<String> resetTags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            resetTags.add(tag);
            resetCategories.add(categories.get(i));
        }
        tagReqItem.tag_categories = resetCategories;
        tagReqItem.tag_values = resetTags;
        String mUrl = UrlConstants.pushUrl + "/v1/relationTag/reset";
        String timestamp = formatTimestamp(String.valueOf(System.currentTimeMillis()));
        // Here the signed parameters are the TagReqItem serialised by JSONUtils rather than the
        // body map, so status is not covered by the signature.
        String signature = PushRequestService.computeSignature(prodAppId, mUrl,
                JSONUtils.toJSON(tagReqItem), timestamp);
        HashMap<String, String> headers = buildHeaders(prodAppId, signature, timestamp);
        HashMap<String, Object> body = new HashMap<>();
        body.put("tag_categories", resetCategories);
        body.put("tag_values", resetTags);
        body.put("keyname", keyname);
        body.put("register", register);
        body.put("status", NotificationUtil.isNotificationEnabled(ContextUtil.getContext()) ? "valid" : "noperm");
        return InstanceHolder.service.resetTags(UrlConstants.pushUrl, body, headers);
    }


    /**
     * Uses a fresh timestamp, so its X-TIMESTAMP matches a signature only if that signature was
     * formatted in the same second.
     */
    public static HashMap<String, String> buildHeaders(final String app, String signature) {
        return buildHeaders(app, signature, formatTimestamp(String.valueOf(System.currentTimeMillis())));
    }

    /**
     * Device headers are added only when a Context is available. D-TAGS joins seven prefixed
     * values with commas after removing spaces and mapping "-" and "." to "_" where shown. For
     * example, a model "A 1-B" becomes MO_A1_B and a build version "1.2-3" becomes BV_1_2_3.
     */
    private static HashMap<String, String> buildHeaders(final String app, String signature, String timestamp) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-APP", app);
        headers.put("X-TIMESTAMP", timestamp);
        headers.put("X-ACCESSKEY", "");
        headers.put("X-SIGNATURE", signature);
        headers.put("Content-Type", "application/json");
        Context context = ContextUtil.getContext();
        if (context != null) {
            headers.put("D-DC", DeviceUtil.getDeviceCode(context));
            headers.put("D-UUID", DeviceUtil.getUUID(context));
            headers.put("D-TK", OSUtil.getToken(context));
            List<String> tags = new ArrayList<String>();
            tags.add("ON_android");
            tags.add("OV_" + Build.VERSION.RELEASE);
            tags.add("AV_" + InternalManager.getInstance().appVersion);
            tags.add("BV_" + InternalManager.getInstance().buildVersion.replace("-", "_").replace(".", "_"));
            tags.add("MA_" + Build.MANUFACTURER.replace(" ", ""));
            tags.add("BR_" + Build.BRAND.replace(" ", ""));
            tags.add("MO_" + Build.MODEL.replace(" ", "").replace("-", "_"));
            headers.put("D-TAGS", PushUtil.join(",", tags.toArray()));
        }
        return headers;
    }

    /**
     * 时间字符串格式化
     */
    public static String formatTimestamp(String timestamp) {
        // "0" and any input that does not parse as a long both give "0". Otherwise the millisecond
        // value is rendered at second precision in the device's default time zone, so the
        // milliseconds are dropped.
        if ("0".equals(timestamp)) {
            return "0";
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long time = new Long(timestamp);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * Formats its own timestamp, so the X-TIMESTAMP sent with this signature must come from the
     * same second. The private overload avoids this by taking the timestamp as an argument.
     */
    public static String computeSignature(String appName, String url, String params) {
        return computeSignature(appName, url, params, formatTimestamp(String.valueOf(System.currentTimeMillis())));
    }

    private static String computeSignature(String appName, String url, String params, String timestamp) {

        // The string to sign has three lines: "POST " plus the URL, then the app name and
        // timestamp joined by a space, then the parameters.
        String stringToSign = "POST " + url + "\n"
                + appName + " " + timestamp + "\n"
                + params;
        try {
            return Sha256Utils.sign(stringToSign, "");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);;
        }
        // A signing failure is printed and turned into an empty signature rather than an
        // exception.
        return "";
    }

    private static class InstanceHolder {
        /**
         * Held in a nested class so the Retrofit service is created on first use of
         * InstanceHolder.service, under the JVM's class-initialisation locking.
         */
        private static final IPushRequestService service = HttpConnector.InstanceHolder.retrofit.create(IPushRequestService.class);
    }
}
