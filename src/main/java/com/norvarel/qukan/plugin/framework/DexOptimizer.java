package com.norvarel.qukan.plugin.framework;

import com.norvarel.qukan.plugin.utils.Reflector;

import java.io.File;
import java.io.InputStream;

import dalvik.system.DexFile;

/**
 * Compiles a plugin APK's dex ahead of loading, into optDir/<apk name>.dex (the file
 * LoadedPlugin checks). Interpret mode runs dex2oat with the interpret-only filter; otherwise
 * the runtime's own DexFile.loadDex does it. The callback may be null.
 */
class DexOptimizer {

    interface ResultCallback {
        void onStart(File dexFile, File optimizedDir);

        void onSuccess(File dexFile, File optimizedFile, File optimizedDir);

        void onFailed(File dexFile, File optimizedDir, Throwable t);
    }

    static void optimize(File apk, File optDir, boolean interpret, ResultCallback callback) {
        String apkName = apk.getName();
        File optimizedFile = new File(optDir, apkName.substring(0, apkName.lastIndexOf('.')) + ".dex");
        if (callback != null) {
            callback.onStart(apk, optDir);
        }
        try {
            if (interpret) {
                String isa = Reflector.on("dalvik.system.VMRuntime").method("getCurrentInstructionSet").callByCaller(null);
                Process process = new ProcessBuilder("dex2oat",
                        "--dex-file=" + apk.getAbsolutePath(),
                        "--oat-file=" + optimizedFile.getAbsolutePath(),
                        "--instruction-set=" + isa,
                        "--compiler-filter=interpret-only").redirectErrorStream(true).start();
                InputStream in = process.getInputStream();
                byte[] buf = new byte[4096];
                while (in.read(buf) != -1) {
                    // discard compiler output so the process never blocks on a full pipe
                }
                in.close();
                int code = process.waitFor();
                if (code != 0) {
                    throw new IllegalStateException("dex2oat exit code " + code);
                }
            } else {
                DexFile.loadDex(apk.getAbsolutePath(), optimizedFile.getAbsolutePath(), 0).close();
            }
            if (callback != null) {
                callback.onSuccess(apk, optimizedFile, optDir);
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailed(apk, optDir, t);
            }
        }
    }
}
