/*
 * Parses a plugin APK file into the framework's PackageParser.Package, using one strategy per
 * platform level. The single public entry point tests platform levels from newest to oldest and
 * hands off to a nested parser. The Android 10 path installs a package-manager callback first, and
 * the 5.0 through 9 paths call the parser directly. The oldest path reaches the older constructor
 * and four-argument parse method through reflection. Any failure comes back as an unchecked
 * exception.
 */
package com.norvarel.qukan.plugin.framework.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.util.DisplayMetrics;

import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.io.File;

/**
 * 插件apk解析器兼容类
 */
public final class PackageParserCompat {
    public static final boolean PLUGIN_SIGNED = false;

    /**
     * The tests run newest first and the first that passes picks the parser, so a device
     * satisfying several tests gets the newest matching strategy.
     */
    public static final PackageParser.Package parsePackage(Context context, File packageFile, int flags) {
        try {
            if (VersionUtils.hasQ()) {
                return PackageParserQPreview.parsePackage(context, packageFile, flags);
            } else if (VersionUtils.hasPie()) {
                return PackageParserPPreview.parsePackage(context, packageFile, flags);
            } else if (VersionUtils.hasNougat()) {
                return PackageParserV24.parsePackage(context, packageFile, flags);
            } else if (VersionUtils.hasLOLLIPOP()) {
                return PackageParserLollipop.parsePackage(context, packageFile, flags);
            } else {
                return PackageParserLegacy.parsePackage(context, packageFile, flags);
            }
        } catch (Throwable t) {
            // Checked exceptions from parsing or reflection, and errors, are wrapped in a
            // RuntimeException, so callers such as ParsedApk.run see an unchecked exception rather
            // than a null package.
            throw new RuntimeException("error", t);
        }
    }

    /**
     * PackageParser for android 10 and higher
     */
    private static final class PackageParserQPreview {
        public static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Throwable {
            PackageParser packageParser = new PackageParser();
            PackageManager pm = context.getPackageManager();
            // On this path the parser is given a callback built from the host's PackageManager
            // before parsing starts.
            packageParser.setCallback(new PackageParser.CallbackImpl(pm));

            return packageParser.parsePackage(packageFile, flags);
        }
    }

    /**
     * PackageParser for android 9.0
     */
    private static final class PackageParserPPreview {
        static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Throwable {
            PackageParser packageParser = new PackageParser();
            return packageParser.parsePackage(packageFile, flags);
        }
    }

    /**
     * PackageParser for android 7.0
     */
    private static final class PackageParserV24 {
        static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Throwable {
            PackageParser packageParser = new PackageParser();
            return packageParser.parsePackage(packageFile, flags);
        }
    }

    /**
     * PackageParser for android 5.0
     */
    private static final class PackageParserLollipop {
        static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Throwable {
            PackageParser packageParser = new PackageParser();
            return packageParser.parsePackage(packageFile, flags);
        }
    }

    /**
     * PackageParser for android 4.x and lower
     */
    private static final class PackageParserLegacy {
        @SuppressWarnings("deprecation")
        static PackageParser.Package parsePackage(Context context, File packageFile, int flags) throws Throwable {
            // The older parser is built with the archive path, and its parsePackage takes the
            // file, that same path, the host's display metrics and the flags; both the constructor
            // and the method are reached by reflection.
            Object packageParser = PackageParser.class.getConstructor(String.class).newInstance(packageFile.getAbsolutePath());
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return Reflector.with(packageParser).method("parsePackage", File.class, String.class, DisplayMetrics.class, int.class)
                    .call(packageFile, packageFile.getAbsolutePath(), displayMetrics, flags);
        }
    }
}
