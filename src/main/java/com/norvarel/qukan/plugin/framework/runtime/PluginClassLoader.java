/*
 * Loads plugin classes from the given dex path and falls back to the host's class loader. In a
 * debug host, names under android. or com.norvarel.qukan.plugin skip the plugin dex.
 */
package com.norvarel.qukan.plugin.framework.runtime;

import com.norvarel.qukan.plugin.DebugHelper;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

public class PluginClassLoader extends BaseDexClassLoader {

    private final String packageName;
    private final ClassLoader pathClassLoader;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             ClassLoader pathClassLoader, String packageName) {
        // The parent is Object's class loader, so parent-first lookup reaches only boot classes
        // before findClass runs.
        super(dexPath, new File(optimizedDirectory), librarySearchPath, Object.class.getClassLoader());
        this.pathClassLoader = pathClassLoader;
        this.packageName = packageName;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class clazz = null;
        if (DebugHelper.inDebugHost()) {
            try {
                if (!name.startsWith("android.") && !name.startsWith("com.norvarel.qukan.plugin")) {
                    clazz = super.findClass(name);
                }
            } catch (Exception ignored) {

            }
        } else {
            try {
                clazz = super.findClass(name);
            } catch (Exception ignored) {

            }
        }
        // Plugin dex failures are swallowed, so the class is retried in pathClassLoader, which
        // throws ClassNotFoundException if it also lacks it.
        if (clazz == null) {
            clazz = pathClassLoader.loadClass(name);
        }
        if (clazz == null)
            throw new ClassNotFoundException("can't find class " + name);
        return clazz;
    }

    public String getPackageName() {
        return packageName;
    }
}
