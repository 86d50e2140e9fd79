/*
 * Holds the runtime state of one installed plugin and builds it in a fixed order. The constructor
 * records the host's context, class loader, resources and package name, plus the plugin's paths.
 * loadToMem then parses the apk, builds package info, checks any existing optimized dex, and
 * creates the class loader, resources with theme, and base context; unless preloading, it also
 * reads the plugin's declared services and route mappings and creates its Application. The
 * Application's onCreate runs only through callApplicationOnCreate. The services, mappings and
 * independent flags set here are later read by Injection, and equality is decided by name and
 * version.
 */
package com.norvarel.qukan.plugin.framework;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvarel.qukan.plugin.DebugHelper;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.framework.activity.PluginComponentContext;
import com.norvarel.qukan.plugin.framework.apk.IParsedApk;
import com.norvarel.qukan.plugin.framework.apk.ParsedApk;
import com.norvarel.qukan.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.qukan.plugin.framework.runtime.ResourcesProxy;
import com.norvarel.qukan.plugin.framework.runtime.fragment.PluginContextWrapper;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LoadedPlugin {

  private static final String TAG = "LoadedPlugin";
  private static final String SYSTEM_APP_CLASS_NAME = "android.app.Application";
  private static final String COMPONENT_CLASS_SUFFIX = ".Component";
  private static final String PLUGIN_ROUTER_REGISTER_METHOD = "handlerRouter";
  private static final String PLUGIN_SPI_REGISTER_METHOD = "handlerSpi";
  private static final String APK_SUFFIX = ".apk";
  private static final String DEX_SUFFIX = ".dex";

  private static final ConcurrentMap<String, Vector<Method>> METHODS =
      new ConcurrentHashMap<String, Vector<Method>>(1);

  private Context hostContext;
  private String name;
  private String pluginPackageName;
  private String pluginPath;
  private String pluginNativeLibDir;
  private String pluginOptDir;
  private String version;
  private String hostPackageName;
  private PackageInfo pluginPackageInfo;

  private Application pluginApplication;
  private int activeLoad;
  private long installDuration;
  private ClassLoader pluginClassLoader;
  private PluginContextWrapper pluginAppBaseContext;
  private Resources pluginResources;
  private AssetManager pluginAssetManager;
  private ClassLoader hostClassLoader;
  private Resources hostResource;
  private Resources.Theme pluginTheme;

  private Map<ComponentName, ActivityInfo> pluginActivities;

  private IParsedApk parsedApk;

  /**
   * Both maps stay empty until resolvePluginComponents replaces them. After a preload or in a
   * debug host they remain empty, and Injection then registers nothing from them.
   */
  private Map<String, String> schemeFragmentMapping = new ConcurrentHashMap<>();
  private Map<String, String> Spis = new ConcurrentHashMap<>();

  private volatile boolean isPluginInit;
  private volatile boolean isPluginApplicationOnCreateCalled;

  /**
   * Bit flags returned by the plugin Component's independent(): bit 1 keeps host assets out of the
   * plugin AssetManager, and bit 2 makes Injection skip the plugin. The value stays 0 if that call
   * fails.
   */
  private int independent = 0;

  public LoadedPlugin(InstalledPlugin pluginInfo, Context host) {
    hostContext = host;
    hostClassLoader = host.getClassLoader();
    hostResource = host.getResources();
    hostPackageName = host.getPackageName();

    name = pluginInfo.name;
    version = pluginInfo.version;
    pluginPath = pluginInfo.getPluginPath();
    pluginOptDir = pluginInfo.getOptDir();
    pluginNativeLibDir = pluginInfo.getNativeLibDir();
  }

  public Map<String, String> getSchemeFragmentMapping() {
    return schemeFragmentMapping;
  }

  public Map<String, String> getSpis() {
    return Spis;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public Application getPluginApplication() {
    return pluginApplication;
  }

  public Resources.Theme getPluginTheme() {
    return pluginTheme;
  }

  public ClassLoader getPluginClassLoader() {
    return pluginClassLoader;
  }

  public Context getHostContext() {
    return hostContext;
  }

  public Resources getPluginResources() {
    return pluginResources;
  }

  public AssetManager getPluginAssets() {
    return pluginAssetManager;
  }

  public String getPluginPackageName() {
    return pluginPackageName;
  }

  public ActivityInfo getPluginActivityInfo(ComponentName component) {
    // Valid only after loadToMem; before that pluginActivities is null.
    return pluginActivities.get(component);
  }

  public int getIndependent() {
    return independent;
  }

  public Context createComponentContext(Context base) {
    if (base == null) {
      return new PluginComponentContext(this);
    } else {
      return new PluginComponentContext(this, base);
    }
  }

  public ResolveInfo resolveActivity(Intent intent, int flags) {
    // When several activities match, only the first result of the parsed manifest query is
    // returned; no match gives null.
    List<ResolveInfo> infos = parsedApk.queryIntentActivities(pluginApplication ,intent, flags);
    if (infos == null || infos.isEmpty()) {
      return null;
    } else {
      return infos.get(0);
    }
  }

  public ResolveInfo resolveService(Intent intent, int flags) {
    List<ResolveInfo> infos = parsedApk.queryIntentServices(pluginApplication, intent, flags);
    if (infos == null || infos.isEmpty()) {
      return null;
    } else {
      return infos.get(0);
    }
  }

  /**
   * Load plugin into memory
   *
   * @param preloadOnly when true, components are not resolved and the plugin application is not created
   */
  void loadToMem(boolean preloadOnly) throws LoadException {

    // Parsing comes first because the package name it yields is needed by the class loader, the
    // resources and the component lookup below.
    parsedApk = parseApkFile(hostContext, pluginPath);

    PackageInfo pkgInfo = new PackageInfo();
    pkgInfo.packageName = parsedApk.getPackageName();
    pkgInfo.applicationInfo = parsedApk.getApplicationInfo();
    // Pointing sourceDir and publicSourceDir at the plugin apk makes the resources the package
    // manager builds for this ApplicationInfo, in makePluginAssetManager, come from the plugin
    // apk.
    pkgInfo.applicationInfo.sourceDir = pluginPath;
    pkgInfo.applicationInfo.publicSourceDir = pluginPath;
    pkgInfo.applicationInfo.nativeLibraryDir = pluginNativeLibDir;

    pluginActivities = parsedApk.collectPluginActivities();
    pluginPackageInfo = pkgInfo;
    pluginPackageName = pkgInfo.packageName;

    pluginPackageInfo.activities =
        pluginActivities.values().toArray(new ActivityInfo[pluginActivities.size()]);
    // Order matters here. A corrupt optimized file fails the load before any class is loaded.
    // createPluginResource loads the Component class through pluginClassLoader, so the class
    // loader must exist first. Both the class loader and the base context use pluginPackageName
    // set above.
    checkOatFileValid(new File(pluginPath), new File(pluginOptDir));
    createClassLoader();
    createPluginResource();
    createAppBaseContext();

    if (!preloadOnly) {
      // In a debug host, components are not resolved, so the service and route maps keep their
      // empty defaults while the Application is still created.
      if (!DebugHelper.inDebugHost()) {
        resolvePluginComponents(pluginPackageName);
      }
      makeApplication();
    }
  }

  private IParsedApk parseApkFile(Context context, String dir) throws LoadException {
    return ParsedApk.run(context, dir);
  }

  private void resolvePluginComponents(String pluginPackageName) throws LoadException {
    // Example: package com.example.demo gives the class com.example.demo.Component, whose
    // handlerSpi and handlerRouter methods are each called with a fresh map to fill.
    final String pluginComponentFqcn = pluginPackageName + COMPONENT_CLASS_SUFFIX;
    Map<String, String> spis = new HashMap<>(8);
    Map<String, String> schemeFragmentMapping = new HashMap<>(8);
    try {
      Class<?> developerComponentClass = pluginClassLoader.loadClass(pluginComponentFqcn);

      Reflector.on(developerComponentClass)
          .method(PLUGIN_SPI_REGISTER_METHOD, Map.class)
          .call(spis);

      Reflector.on(developerComponentClass)
          .method(PLUGIN_ROUTER_REGISTER_METHOD, Map.class)
          .call(schemeFragmentMapping);

      // The fields are replaced only after both calls succeed. Any failure leaves the previous
      // maps in place and surfaces as a LoadException.
      this.Spis = spis;
      this.schemeFragmentMapping = schemeFragmentMapping;
    } catch (Exception e) {
      throw new LoadException("component class resolve error for plugin package: " + pluginPackageName, e);
    }
  }

  /** Plug-in application Build of baseContext context */
  private void createAppBaseContext() {
    // hostContext must be an Application; any other Context type fails here with
    // ClassCastException.
    pluginAppBaseContext =
        new PluginContextWrapper(((Application) hostContext).getBaseContext(), pluginPackageName, true);
  }

  private void createClassLoader() {

    PluginLogEntity pluginLogEntity = PluginLogEntity.make(name, version);
    long loaderCreateStart = SystemClock.elapsedRealtime();
    pluginClassLoader =
        new PluginClassLoader(
            pluginPath, pluginOptDir, pluginNativeLibDir, hostClassLoader, pluginPackageName);

    // Only the construction time of the class loader is measured; handleNamespace runs after the
    // log entry and is not included.
    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("mode", -1);
    PluginLogger.addLog(
        pluginLogEntity,
        "optimize",
        null,
        SystemClock.elapsedRealtime() - loaderCreateStart,
        extraInfo);

    handleNamespace(pluginClassLoader);
  }

  private void handleNamespace(ClassLoader classLoader) {
    // Both branches reflectively call a hidden platform factory's createClassloaderNamespace for
    // the plugin loader, passing the plugin's native library directory for both path arguments.
    // Below API 25 nothing is done. Any failure, including a missing class or method, is printed
    // and ignored, so loading continues.
    if (Build.VERSION.SDK_INT >= 27) {
      try {
        Class<?> factoryClazz = Class.forName("com.android.internal.os.ClassLoaderFactory");
        Method createMethod =
            factoryClazz.getDeclaredMethod(
                "createClassloaderNamespace",
                new Class[] {
                  ClassLoader.class,
                  int.class,
                  String.class,
                  String.class,
                  boolean.class,
                  boolean.class
                });
        createMethod.setAccessible(true);
        createMethod.invoke(
            factoryClazz, classLoader, 24, pluginNativeLibDir, pluginNativeLibDir, true, false);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else if (Build.VERSION.SDK_INT >= 25) {
      try {
        Class<?> factoryClazz = Class.forName("com.android.internal.os.PathClassLoaderFactory");
        Method createNamespace =
            factoryClazz.getDeclaredMethod(
                "createClassloaderNamespace",
                new Class[] {
                  ClassLoader.class, int.class, String.class, String.class, boolean.class
                });
        createNamespace.setAccessible(true);
        createNamespace.invoke(
            factoryClazz, classLoader, 24, pluginNativeLibDir, pluginNativeLibDir, true);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  private static void checkOatFileValid(File apk, File optDir) throws LoadException {
    String name = apk.getName();
    // Example: plugin.apk maps to plugin.dex inside optDir. A missing or unreadable file returns
    // without any check.
    String dexName = name.substring(0, name.lastIndexOf(".")) + DEX_SUFFIX;
    File oat = new File(optDir, dexName);
    if (!oat.exists() || !oat.canRead()) {
      return;
    }

    if (Build.VERSION.SDK_INT >= 21) {
      PluginLogUtil.runtimeFormatLog(
          TAG, "check dexopt oat file format: %s, size: %d", oat.getAbsolutePath(), oat.length());

      // Oat file is in elf format; if its elf header can't be parsed, loading fails.
      int oatType;
      try {
        // A failure to read the file's magic is treated as nothing to check and returns without
        // error.
        oatType = ShareElfFile.getFileTypeByMagic(oat);
      } catch (IOException e) {
        return;
      }

      // 1: elf file type
      if (oatType == 1) {
        ShareElfFile elfFile = null;
        try {
          // Only a file identified as ELF is parsed. A parse failure becomes a LoadException, and
          // the finally block closes the file whether or not parsing succeeded.
          elfFile = new ShareElfFile(oat);
        } catch (Throwable e) {
          PluginLogUtil.warningFormatLog(
              "oat file %s is not elf format, try to delete it", oat.getAbsolutePath());
          throw new LoadException("check oat file error", e);
        } finally {
          IOUtils.closeQuietly(elfFile);
        }
      }
    }
  }

  private void createPluginResource() throws LoadException {
    pluginAssetManager =
        makePluginAssetManager(hostContext, pluginPackageInfo.applicationInfo, pluginPath);
    Configuration config = new Configuration();
    // The configuration is copied from the host, so the plugin resources start with the host's
    // current locale, density and other settings.
    config.setTo(hostResource.getConfiguration());
    boolean needSpecialHandle = false;
    // Below API 21, a platform-specific Resources is tried first, and needSpecialHandle records
    // whether it was created.
    if (Build.VERSION.SDK_INT < 21) {
      try {
        pluginResources =
            PluginResourceCreator.createResource(hostContext, hostResource, pluginAssetManager);
        needSpecialHandle = true;
      } catch (Exception e) {
        needSpecialHandle = false;
        e.printStackTrace();
      }
    }

    // fall back to ResourcesProxy when no resources were created above
    if (!needSpecialHandle) {
      pluginResources =
          new ResourcesProxy(pluginAssetManager, hostResource.getDisplayMetrics(), config, hostResource, pluginPackageName, hostPackageName);
    }

    // The theme is built from the plugin resources but takes the host theme's attributes, so
    // plugin UI starts from the host styling.
    pluginTheme = pluginResources.newTheme();
    pluginTheme.setTo(hostContext.getTheme());
  }

  /** 创建插件apk对应的AssetManager */
  private
  AssetManager makePluginAssetManager(Context hotsContext, ApplicationInfo appInfo, String apkPath)
      throws LoadException {
    try {
      PackageManager manager = hotsContext.getPackageManager();
      String hostApkPath = hotsContext.getApplicationInfo().sourceDir;
      Class<?>[] paramTypes = new Class<?>[] {String.class};
      int flag = 0;

      // 插件在solo模式下, 不添加宿主的Asset
      try {
        Class<?> componentClass =
            pluginClassLoader.loadClass(pluginPackageName + COMPONENT_CLASS_SUFFIX);
        // An exception here, such as a Component class without independent(), leaves independent
        // at its current value and is only printed.
        Integer res =
            (Integer) Reflector.on(componentClass).method("independent", new Class[] {}).call();
        independent = res;
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Example: independent 3 has bit 1 set, so flag becomes 1 and the host apk path is never
      // added. Independent 2 leaves flag 0, so host assets are included.
      boolean independentResult = (independent & 1) > 0;

      if (independentResult) {
        flag = 1;
      }

      AssetManager newAssetManager;
      // Below API 21, a fresh AssetManager gets the host path first and then the plugin apk. From
      // API 21, the package manager builds assets from appInfo, whose sourceDir points at the
      // plugin apk, so only the host path is appended.
      if (Build.VERSION.SDK_INT < 21) {
        newAssetManager = AssetManager.class.newInstance();
        if (flag == 0) {
          Reflector.with(newAssetManager)
              .method("addAssetPath", paramTypes)
              .call(hostApkPath);
        }
        Reflector.with(newAssetManager).method("addAssetPath", paramTypes).call(apkPath);
      } else {
        newAssetManager = manager.getResourcesForApplication(appInfo).getAssets();
        if (flag == 0) {
          Reflector.with(newAssetManager)
              .method("addAssetPath", paramTypes)
              .call(hostApkPath);
        }
      }

      appendWebViewApkPath(newAssetManager);
      return newAssetManager;
    } catch (Exception e) {
      // Any exception thrown while building the manager is wrapped in a LoadException.
      throw new LoadException(e);
    }
  }

  private static boolean findResByAssetIndexDescending() {
    return Build.VERSION.SDK_INT <= 20;
  }

  private boolean specialMiuiResClazz(Resources pluginResources) {
    boolean result = false;
    Class<?> resClazz = pluginResources.getClass();
    // Compares the exact runtime class name, so a subclass of that class yields false.
    if (resClazz.getName().equals("android.content.res.MiuiResources")) {
      result = true;
    }
    return result;
  }

  private void appendWebViewApkPath(AssetManager manager) {

    if (Build.VERSION.SDK_INT >= 24) {
      WebViewCase.addWebviewAssetPath(hostContext, manager);
    }
  }

  private synchronized void makeApplication() throws LoadException {
    // 避免重复调用Application
    if (!isPluginInit || pluginApplication == null) {
      String applicationFqcn = pluginPackageInfo.applicationInfo.className;
      if (TextUtils.isEmpty(applicationFqcn)) {
        // A plugin manifest without an application class gets a plain android.app.Application.
        applicationFqcn = SYSTEM_APP_CLASS_NAME;
      }

      Application app;
      try {
        // The host Instrumentation instantiates the class through the plugin class loader and
        // attaches it to the plugin base context; onCreate is left to callApplicationOnCreate.
        app =
            PluginFramework.getHostInstrumentation()
                .newApplication(pluginClassLoader, applicationFqcn, pluginAppBaseContext);
      } catch (Exception e) {
        throw new LoadException(e);
      }
      this.pluginApplication = app;

      // Both registrations rely on pluginApplication having been assigned just above.
      attachPluginComponentCallbacks(hostContext);
      accumulatePluginActivityLifecycle(pluginApplication);
      isPluginInit = true;
    }
  }

  /**
   * Pile plug-in lifecycle callback
   */
  private void accumulatePluginActivityLifecycle(Application pluginApplication) {
    // The proxy sends this plugin's activity events on to the host Application's callbacks.
    ActivityLifecycleCallbacksProxy activityLifecycleCallbacksProxy = new ActivityLifecycleCallbacksProxy();
    pluginApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacksProxy);
  }

  private void attachPluginComponentCallbacks(Context context) throws LoadException {
    try {
      context.registerComponentCallbacks(
          new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
              pluginApplication.onTrimMemory(level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
              pluginApplication.onConfigurationChanged(newConfig);
              // Plugin resources follow the host's new configuration, using host display metrics
              // or, when host resources are null, their own.
              Resources hostRes = hostResource != null ? hostResource : pluginResources;
              DisplayMetrics dm = hostRes.getDisplayMetrics();
              pluginResources.updateConfiguration(newConfig, dm);
            }

            @Override
            public void onLowMemory() {
              pluginApplication.onLowMemory();
            }
          });
    } catch (NoSuchMethodError e) {
      // A missing registerComponentCallbacks method surfaces as a LoadException instead of an
      // Error.
      throw new LoadException(e);
    }
  }

  void callApplicationOnCreate() throws LoadException {
    // The flag is set only after onCreate returns normally, so a failed onCreate rethrows as a
    // LoadException and a later call runs it again. Called before makeApplication, the null
    // pluginApplication throws inside the try and also becomes a LoadException.
    if (!isPluginApplicationOnCreateCalled) {
      try {
        pluginApplication.onCreate();
      } catch (Throwable t) {
        t.printStackTrace();
        throw new LoadException(t);
      }

      // register the framework's ActivityLifecycleCallbacks on the plugin Application
      for (Application.ActivityLifecycleCallbacks callback :
          PluginFramework.sActivityLifecycleCallbacks) {
        // The framework callbacks are added once per plugin, after onCreate, guarded by the same
        // flag.
        pluginApplication.registerActivityLifecycleCallbacks(callback);
      }
      isPluginApplicationOnCreateCalled = true;
    }
  }

  @Override
  public int hashCode() {
    // Concatenating with an empty string turns a null name or version into the string null before
    // hashing. Example: name a and version 1 give 31*97 + 17*49 = 3840.
    int hash = (name + "").hashCode();
    hash = 31 * hash;
    return 17 * ((version + "").hashCode()) + hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (LoadedPlugin.class.isInstance(obj)) {
      LoadedPlugin plugin = (LoadedPlugin) obj;
      // Instances with the same name and version are equal, consistent with hashCode.
      return plugin.name.equals(name) && plugin.version.equals(version);
    }

    // Any other type falls back to Object.equals, which is false here since obj is not this.
    return super.equals(obj);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
