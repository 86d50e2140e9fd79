/*
 * Adds the APK of the system WebView provider to an AssetManager so that it can also resolve
 * resources from that APK, only on API 21 and above. getWebViewAssetPath first asks WebViewFactory
 * for its loaded package info, then falls back to a provider package name from Settings on API 24
 * and above, or from WebViewFactory.getWebViewPackageName and the framework resource
 * config_webViewPackageName below 24, then to "com.google.android.webview"; it returns that
 * package's sourceDir, or an empty string. addWebviewAssetPath tries addAssetPathAsSharedLibrary
 * on API 24 and above and uses addAssetPath otherwise or when that call throws.
 */
package com.norvarel.qukan.plugin.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.utils.Reflector;

class WebViewCase {


    private static final String TAG = "qtt_pluginWebViewCase";

    static void addWebviewAssetPath(Context context, AssetManager am) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String webViewAssetPath = getWebViewAssetPath(context);
            if (TextUtils.isEmpty(webViewAssetPath)) {
                Log.d(TAG, "addWebviewAssetPath: no webview asset path");
            } else {
                // A successful shared-library add returns at once; an exception falls through to
                // the plain addAssetPath call below.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Reflector.with(am).method("addAssetPathAsSharedLibrary", String.class)
                                .call(webViewAssetPath);
                        return ;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    Reflector.QuietReflector.with(am).method("addAssetPath", String.class)
                            .call(webViewAssetPath);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @TargetApi(21)
    private static String getWebViewAssetPath(Context context) {
        try {
            // getProvider is called before the loaded package info is read; a Throwable from
            // either call moves on to the name-based lookup.
            Reflector.on("android.webkit.WebViewFactory").method("getProvider").callByCaller(null);
            PackageInfo loadedPackageInfo = (PackageInfo) Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getLoadedPackageInfo").invoke(null);
            if (null != loadedPackageInfo && null != loadedPackageInfo.applicationInfo && !TextUtils.isEmpty(loadedPackageInfo.applicationInfo.sourceDir)) {
                return loadedPackageInfo.applicationInfo.sourceDir;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Starts empty so each fallback below runs only while no name has been found.
        String currentWebViewPackageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentWebViewPackageName = Settings.Global.getString(context.getContentResolver(), "webview_provider");
        } else {
            try {
                currentWebViewPackageName = (String) Reflector.on("android.webkit.WebViewFactory").method("getWebViewPackageName").callByCaller(null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (TextUtils.isEmpty(currentWebViewPackageName)) {
                int resourceId = context.getResources()
                        .getIdentifier("config_webViewPackageName", "string", "android");
                // getIdentifier returns 0 when the resource does not exist, so only a positive id
                // is read.
                if (resourceId > 0) {
                    currentWebViewPackageName = context.getResources().getString(resourceId);
                }
            }
        }

        if (TextUtils.isEmpty(currentWebViewPackageName)){
            currentWebViewPackageName = "com.google.android.webview";
        }
        try {
            // An unknown package throws NameNotFoundException, which is caught so the method
            // returns an empty string.
            PackageInfo currentWebViewPackage = context.getPackageManager()
                    .getPackageInfo(currentWebViewPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            if (null != currentWebViewPackage
                    && null != currentWebViewPackage.applicationInfo
                    && !TextUtils.isEmpty(currentWebViewPackage.applicationInfo.sourceDir)) {
                return currentWebViewPackage.applicationInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result makes addWebviewAssetPath log and add nothing.
        return "";
    }
}
