/*
 * Checks an installed plugin by loading it into memory and confirming that it yields a class
 * loader, a class named package name plus ".PLVerification", resources, and an asset named
 * StringUtil.getUnderlinePackageName of the package plus "_PLVerify.txt". The first missing piece
 * raises VerifyException with a numeric code: 4 when loading fails, 1 for the class loader or
 * class, 2 for the resources or asset. hire creates a one-use instance bound to one plugin and the
 * host context.
 */
package com.norvarel.qukan.plugin.framework;

import android.content.Context;
import android.content.res.Resources;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.StringUtil;

import java.io.InputStream;

class PluginInstallVerifier {

    private static final String PLUGIN_VERIFICATION_CLASS_SUFFIX = ".PLVerification";
    private static final String PLUGIN_VERIFICATION_RES_ASSET_SUFFIX = "_PLVerify.txt";
    private static final String PLUGIN_VERIFICATION_SO_LIB_FORMAT = "lib%s.so";
    private static final String PLUGIN_VERIFICATION_SO_CLAZZ_FORMAT =
            "com.norvarel.qukan.plugin.framework.pluginstub.NativeLibVerifier";
    /**
     * Method name and parameter type used to look up a check(String) method reflectively.
     */
    private static final Object[] SO_METHOD_META =
            new Object[]{"check", String.class};

    private final InstalledPlugin installedPlugin;
    private final Context hostContext;

    private PluginInstallVerifier(InstalledPlugin installedPlugin,
                                  Context hostContext) {
        this.installedPlugin = installedPlugin;
        this.hostContext = hostContext;
    }

    public static PluginInstallVerifier hire(InstalledPlugin installedPlugin, Context hostContext) {
        return new PluginInstallVerifier(installedPlugin, hostContext);
    }


    /**
     * Checks that the plugin's class loader and resources are created and that
     * its verification class and verification asset are present.
     *
     * @throws VerifyException
     */
    public void verify() throws VerifyException {

        // This LoadedPlugin exists only for the check and is not registered with the plugin
        // manager.
        LoadedPlugin loadedPlugin = new LoadedPlugin(installedPlugin, hostContext);
        try {
            loadedPlugin.loadToMem(true);
        } catch (LoadException e) {
            e.printStackTrace();
            throw new VerifyException("plugin verify load error", e, 4);
        }

        ClassLoader classLoader = loadedPlugin.getPluginClassLoader();
        if (classLoader == null) {
            throw new VerifyException("create plugin classloader error", 1);
        }

        final String packName = loadedPlugin.getPluginPackageName();
        final String verificationClazzName =
                packName + PLUGIN_VERIFICATION_CLASS_SUFFIX;

        try {
            // Only the class's presence matters; the loaded class is discarded.
            classLoader.loadClass(verificationClazzName);
        } catch (Exception e) {
            throw new VerifyException(
                    "verification class not found in " + packName, e, 1);
        }

        Resources resources = loadedPlugin.getPluginResources();
        if (resources == null) {
            throw new VerifyException("create plugin resource error", 2);
        }

        final String assetFileName = StringUtil.getUnderlinePackageName(packName) + PLUGIN_VERIFICATION_RES_ASSET_SUFFIX;
        // Declared outside the try so the finally block can close the stream whether or not open
        // succeeded.
        InputStream inputStream = null;
        try {
            // The asset is opened only to prove it exists; its contents are never read.
            inputStream = resources.getAssets().open(assetFileName);
        } catch (Exception e) {
            throw new VerifyException("verification res not found in " + packName + " with " + assetFileName, e, 2);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }


    private void verifySoInstallation(ClassLoader classLoader, String soVerifiPath) throws VerifyException {
        try {
            // A false result throws VerifyException inside the try, which the catch below wraps
            // again, so callers get code 3 either way.
            if (!(Boolean) Reflector.on(classLoader.loadClass(PLUGIN_VERIFICATION_SO_CLAZZ_FORMAT))
                    .method((String) SO_METHOD_META[0], (Class<?>) SO_METHOD_META[1])
                    .call(soVerifiPath)) {
                throw new VerifyException("verification so verify failed", 3);
            }
        } catch (Exception e) {
            throw new VerifyException("verification so verify failed", e, 3);
        }
    }
}
