/*
 * Keeps plugin APKs in an app-private "plugin" directory laid out as name/version/{plugin.apk,
 * metadata}, next to a main metadata file and its backup that record which name/version pairs were
 * installed for this device fingerprint. startup() reads the main metadata and, for each plugin
 * name, loads the first entry whose host version matches the app version. provide() takes a
 * supplied list of remote plugins, picks one entry per name to keep loaded or to install
 * (hot-loading it if flagged), installs the rest without loading, then backs up, rewrites and
 * prunes the repository. Loaded plugins live in a map keyed by (name, version), and listener
 * events go out through one proxy callback. initialize must run before getInstance returns
 * non-null, and setConfig must run before provide installs anything, because checkAndInstall reads
 * configure.debug.
 */
package com.norvarel.qukan.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.exception.ResolveMainMetadataException;
import com.norvarel.qukan.plugin.exception.RetrieveException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.IPluginLoader;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.log.ReportInject;
import com.norvarel.qukan.plugin.retriever.PluginRetriever;
import com.norvarel.qukan.plugin.strategy.DebugPluginResolver;
import com.norvarel.qukan.plugin.strategy.MainMetadata;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;
import com.norvarel.qukan.plugin.strategy.Metadata;
import com.norvarel.qukan.plugin.strategy.PluginProvider;
import com.norvarel.qukan.plugin.utils.CollectionUtil;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndPluginManager {
    /**
     * Context.getDir creates this under the app's private storage; the system adds its own prefix
     * to the real directory name.
     */
    private final String PLUGIN_REPO_ROOT_DIR = "plugin";
    private final String PLUGIN_CACHE_DIR = "plugin_cache";
    private final String PLUGIN_NAME = "plugin.apk";
    private final String METADATA_NAME = "metadata";
    private final String MAIN_METADATA_NAME = "main_metadata";
    private final String MAIN_METADATA_BACKUP_NAME = "main_metadata.bak";
    private final String REDUCE_TIME = "reduce_time";

    /**
     * Used as the key when reading and writing per-plugin metadata and the main metadata. A change
     * in build fingerprint or SDK level therefore gives a different key.
     */
    private final String fingerprint;
    private final String appVersion;

    private PluginRetriever retriever = PluginRetriever.INSTANCE;
    private final ProxyCallback proxyCallback = new ProxyCallback();
    /**
     * Insertion-ordered and keyed by the (name, version) that the loaded plugin reports. Writes
     * happen inside a block synchronized on the map itself.
     */
    private final Map<Pair<String, String>, LoadedPlugin> loadedPlugins = new LinkedHashMap<>();
    private Configure configure;
    private File cacheDir;
    private File mainMetadataFile;
    private File backupMainMetadataFile;
    /**
     * Main-metadata entries grouped by plugin name, assigned only in startup. It stays null if
     * startup returned before grouping, and extraLoadPlugin then returns false.
     */
    private Map<String, List<MainMetadata.MetadataLink>> links = null;

    /**
     * True only if the repository directory was created. startup and provide return at once while
     * it is false.
     */
    private boolean initDirSuccess;
    private File repoDir;

    /**
     * volatile so a thread calling getInstance sees the reference published by initialize.
     */
    private static volatile AndPluginManager sInstance;

    private AndPluginManager(Context context, String appVersion) {
        repoDir = context.getDir(PLUGIN_REPO_ROOT_DIR, Context.MODE_PRIVATE);

        // Any failure is logged and leaves initDirSuccess false. The remaining fields are still
        // set, so the object stays usable for the methods that don't check the flag.
        try {
            FileUtils.makeDir(repoDir);
            initDirSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            PluginLogger.addLog(null, "init_dir", e, -1);
        } catch (Throwable t) {
            PluginLogger.addLog(null, "init_other", t, -1);
        }

        cacheDir = new File(context.getCacheDir(), PLUGIN_CACHE_DIR);
        // MD5 of "<build fingerprint>:<sdk int>", so either an OS build change or an API level
        // change gives a new key.
        fingerprint = SecurityUtils.md5(Build.FINGERPRINT + ":" + Build.VERSION.SDK_INT);
        this.appVersion = appVersion;
        mainMetadataFile = new File(repoDir, MAIN_METADATA_NAME);
        backupMainMetadataFile = new File(repoDir, MAIN_METADATA_BACKUP_NAME);
        // The prepare manager's callback is registered at construction, so it receives events from
        // the first load onward.
        addCallback(PLPrepareManager.ins().callback);
    }

    /**
     * Returns null until initialize has run.
     */
    public static AndPluginManager getInstance() {
        return sInstance;
    }

    /**
     * PluginFramework is initialised before the manager is built. Calling this again replaces the
     * instance, along with its loaded-plugin map and callbacks.
     */
    public static void initialize(Application ctx, String appVersion) {
        PluginFramework.init(ctx);
        sInstance = new AndPluginManager(ctx, appVersion);
    }

    public void addReportInject(ReportInject reportInject) {
        PluginLogger.getInstance().injectReporter(reportInject);
    }

    private boolean isInitDirSuccess() {
        return initDirSuccess;
    }

    /**
     * config must be non-null, because config.cacheSize is read. An IOException from configuring
     * the retriever cache is only printed; the config is still kept.
     */
    public void setConfig(Configure config) {
        this.configure = config;
        try {
            retriever.setCache(cacheDir.getAbsolutePath(), config.cacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addCallback(AndPluginCallback callback) {
        proxyCallback.addAndPluginCallback(callback);
    }

    public void removeCallback(AndPluginCallback callback) {
        proxyCallback.removeAndPluginCallback(callback);
    }

    /**
     * The copy is taken under the map's lock, so callers can iterate it while other threads add
     * loads.
     */
    public List<LoadedPlugin> getLoadedPlugins() {
        synchronized (loadedPlugins) {
            return new CopyOnWriteArrayList<>(loadedPlugins.values());
        }
    }

    /**
     * Returns {apk, version dir, metadata file} in that order, and callers index 0, 1 and 2. For
     * example, ("foo", "1.2") gives repo/foo/1.2/plugin.apk, repo/foo/1.2 and
     * repo/foo/1.2/metadata. A null or empty argument throws NullPointerException.
     */
    public File[] makePluginFiles(String pluginName, String version) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(version)) {
            throw new NullPointerException("pluginName=" + pluginName
                    + "， version=" + version);
        }

        File pluginRepoDir = repoDir;
        File pluginSingleRepo = new File(pluginRepoDir, pluginName);
        File pluginRepo = new File(pluginSingleRepo, version);
        return new File[]{
                new File(pluginRepo, PLUGIN_NAME),
                pluginRepo,
                new File(pluginRepo, METADATA_NAME)
        };
    }

    public synchronized void startup() {
        if (!isInitDirSuccess()) {
            PluginLogUtil.d("QkAndPlugin", "initDir fail ,current is startup just return");
            return;
        }

        long startTime = SystemClock.elapsedRealtime();
        MainMetadata metadata;

        try {
            // The backup file is passed along so the resolver can use it alongside the primary
            // main metadata file.
            metadata = MainMetadataResolver.resolve(mainMetadataFile, backupMainMetadataFile, fingerprint);
            PluginLogUtil.d("QkAndPlugin",
                    "MainMetadataResolver.resolve Cost "
                            + (SystemClock.elapsedRealtime() - startTime));
        } catch (ResolveMainMetadataException e) {
            e.printStackTrace();
            // A FileNotFoundException cause means no main metadata exists yet, which is normal
            // before anything was provided, so only other causes are logged. Either way nothing is
            // loaded.
            if (e.getCause() == null || !(e.getCause() instanceof FileNotFoundException)) { // 未成功resolve，非文件不存在之外的失败原因
                PluginLogger.addLog(null, "metadata", e, SystemClock.elapsedRealtime() - startTime);
            }
            return;
        }

        // links is assigned inside the condition and is only reached when metadata is non-null. If
        // metadata is null, links keeps whatever value it had before.
        if (metadata == null || ((links = MainMetadataResolver.group(metadata)) == null || links.isEmpty())) {
            PluginLogUtil.d("QkAndPlugin", "Not Found Valid Plugin, Ok! :-)");
            return;
        }
        PluginLogger.addLog(null, "metadata", SystemClock.elapsedRealtime() - startTime);

        long installStart = SystemClock.elapsedRealtime();
        for (Map.Entry<String, List<MainMetadata.MetadataLink>> entry : links.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                for (MainMetadata.MetadataLink metadataLink : entry.getValue()) {
                    // Entries with no host version can never match, so they are skipped.
                    if (TextUtils.isEmpty(metadataLink.hostVersion)) {
                        continue;
                    }
                    // This is a substring test. With hostVersion "3.1.0,3.2.0" and appVersion
                    // "3.2.0" it matches; an appVersion of "3.1" would match it too.
                    if (metadataLink.hostVersion.contains(appVersion)) {
                        // The last argument tags the log entity with how the load was triggered: 1
                        // for startup, 2 for an extra load in provide, 3 for a hot load after
                        // install.
                        if (loadSinglePlugin(metadataLink.pluginName, metadataLink.pluginVersion,
                                1)) {  // 找到合适的，直接返回，丢弃本插件其他词条
                            // Stops only on success; a failed load falls through to the next entry
                            // for the same plugin name.
                            break;
                        }
                    }
                }
            }
        }
        long cost = SystemClock.elapsedRealtime() - installStart;
        PluginLogUtil.d("QkAndPlugin", "startup Cost " + cost);
        PluginLogger.addLog(null, "plugin_install_load", cost);
    }

    /**
     * Returns true once the loader returns a plugin. Any Throwable is caught, reported to
     * listeners wrapped in PluginException, logged, and turned into false. onPluginStartLoad fires
     * before the load. The loader's pre-onCreate hook is forwarded to listeners. The map entry is
     * stored before onPluginLoaded, so listeners already see the plugin in getLoadedPlugins.
     */
    private boolean loadSinglePlugin(String pluginName, String version, int from) {
        long startTime = SystemClock.elapsedRealtime();
        File[] files = makePluginFiles(pluginName, version);
        PluginLogEntity entity = PluginLogEntity.make(pluginName, version, from);
        try {
            proxyCallback.onPluginStartLoad(pluginName, version);
            PluginLogUtil.d("QkAndPlugin", "Start Load Plugin " + pluginName + version);
            LoadedPlugin plugin = IPluginLoader.INSTANCE.loadPlugin(pluginName, version, files[0], files[1],
                    new IPluginLoader.Callback() {
                        @Override
                        public void onPreAppOnCreate(LoadedPlugin plugin) {
                            proxyCallback.onPluginPreAppOnCreate(plugin);
                        }
                    });
            synchronized (loadedPlugins) {
                // The key comes from what the loaded plugin reports, not from the requested name
                // and version.
                loadedPlugins.put(Pair.create(plugin.getName(), plugin.getVersion()), plugin);
            }
            PluginLogUtil.d("QkAndPlugin", "Plugin Load Finished " + plugin);
            proxyCallback.onPluginLoaded(plugin);
            PluginLogger.addLog(entity, "plugin_install_load_item", SystemClock.elapsedRealtime() - startTime);
        } catch (Throwable e) {
            e.printStackTrace();
            proxyCallback.onPluginLoadFailed(
                    pluginName,
                    version,
                    new PluginException(e));
            PluginLogger.addLog(entity, "plugin_install_load_item", SystemClock.elapsedRealtime() - startTime);

            PluginLogUtil.e("QkAndPlugin", "Plugin " + pluginName + " " + version +
                    " Load Failed " + e);
            PluginLogUtil.d("QkAndPlugin",
                    "Load plugin " + pluginName + version
                            + " Cost " + (SystemClock.elapsedRealtime() - startTime));
            return false;
        }
        return true;
    }

    public synchronized void provide(List<RemotePlugin> newVersions) {
        if (!isInitDirSuccess()) {
            PluginLogUtil.d("QkAndPlugin", "initDir fail ,current is provide just return");
            return;
        }
        // A null or empty list is taken to mean "no plugins": the main metadata is reset through
        // the resolver and nothing else runs.
        if (newVersions == null || newVersions.isEmpty()) {
            PluginLogUtil.d("QkAndPlugin", "provided null!");
            MainMetadataResolver.resetMainMetadata(mainMetadataFile);
            return;
        }
        // Listeners get every requested pair before any work begins. Elements must be non-null
        // here, because each one is dereferenced.
        callbackPluginsToload(newVersions);
        PluginLogUtil.d("QkAndPlugin", "provided " + newVersions);
        // Grouped by plugin name. Order within a group sets priority, because the first entry that
        // succeeds wins.
        Map<String, List<RemotePlugin>> remotePluginLinks = RemotePlugin.group(newVersions);
        List<RemotePlugin> failedList = new LinkedList<>();
        long start = SystemClock.elapsedRealtime();
        for (Map.Entry<String, List<RemotePlugin>> entry : remotePluginLinks.entrySet()) {
            List<RemotePlugin> pluginList = entry.getValue();
            if (pluginList == null || pluginList.isEmpty()) {
                continue;
            }
            // Ends up as the index just after the chosen entry, or stays 0 if no entry in the
            // group succeeded.
            int dealIndex = 0;
            for (int i = 0; i < pluginList.size(); i++) {
                RemotePlugin remotePlugin = pluginList.get(i);
                if (remotePlugin == null) {
                    continue;
                }
                // The exact (name, version) is already loaded, so this name needs no further work.
                if (loadedPlugins.containsKey(Pair.create(remotePlugin.name, remotePlugin.version))) {
                    PluginLogUtil.d("QkAndPlugin", "RemotePlugin " + remotePlugin + " has Loaded! HoHo! :->");
                    dealIndex = i + 1;
                    break;
                } else if (extraLoadPlugin(remotePlugin)) {
                    dealIndex = i + 1;
                    break;
                } else if (dealCheckAndInstall(remotePlugin, false)) {
                    dealIndex = i + 1;
                    break;
                }
            }

            // Example: a group of 3 whose entry at i=0 succeeds gives dealIndex 1, so entries 1
            // and 2 are queued. If none succeeds, dealIndex is 0 and all 3 are queued and checked
            // again. A single-entry group is never queued.
            if (pluginList.size() > 1 && dealIndex <= pluginList.size() - 1) {
                // entries after the chosen one (or all, if none fit) are only installed
                failedList.addAll(pluginList.subList(dealIndex, pluginList.size()));
            }
        }

        // isLocalOrPatch=true means these are installed and recorded in the main metadata but
        // never hot-loaded.
        for (RemotePlugin plugin : failedList) {
            dealCheckAndInstall(plugin, true);
        }

        // The current main metadata is copied to the backup before reduce rewrites it. If the copy
        // fails, reduce and onProvided are skipped and only the timing is logged.
        if (!IOUtils.copyQuality(mainMetadataFile, backupMainMetadataFile)) {
            PluginLogger.addLog(null, "plugin_provide", SystemClock.elapsedRealtime() - start);
            return;
        }
        reduce(newVersions);
        proxyCallback.onProvided(newVersions);
        PluginLogger.addLog(null, "plugin_provide", SystemClock.elapsedRealtime() - start);
    }

    /**
     * Collects the (name, version) of each requested plugin, in list order, for the
     * onPluginInfosRetrieved event.
     */
    private void callbackPluginsToload(List<RemotePlugin> newVersions) {
        List<Pair<String, String>> pluginsToload = new ArrayList<>();
        for (RemotePlugin remotePlugin : newVersions) {
            pluginsToload.add(Pair.create(remotePlugin.name, remotePlugin.version));
        }
        proxyCallback.onPluginInfosRetrieved(pluginsToload);
    }

    /**
     * Returns false when startup produced no links, when there is no link for this name, or when
     * any version of this name is already loaded. Otherwise it loads the first link that
     * remotePlugin.extraVersion accepts and loads successfully. On success it appends the remote
     * plugin's own name and version, not the link's, to the main metadata.
     */
    private boolean extraLoadPlugin(RemotePlugin remotePlugin) {
        if (CollectionUtil.checkEmpty(links)) {
            return false;
        }
        List<MainMetadata.MetadataLink> metadataLinks = links.get(remotePlugin.name);
        if (CollectionUtil.checkEmpty(metadataLinks)) {
            return false;
        }

        if (checkPluginLoaded(remotePlugin.name)) {
            return false;
        }

        for (MainMetadata.MetadataLink link : metadataLinks) {
            if (remotePlugin.extraVersion(link.pluginName, link.pluginVersion, appVersion)) {
                long startTime = SystemClock.elapsedRealtime();
                if (loadSinglePlugin(link.pluginName, link.pluginVersion,
                        2)) {
                    try {
                        MainMetadataResolver.appendMetadata(mainMetadataFile, fingerprint,
                                remotePlugin.name, remotePlugin.version, remotePlugin.hostVersion());
                    } catch (IOException e) {
                        // Failing to append is only logged. The plugin is already loaded, so true
                        // is still returned.
                        PluginLogger.addLog(null, "metadata", e, SystemClock.elapsedRealtime() - startTime);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取本地的插件
     */
    public synchronized void getLocalPlugin(List<RemotePlugin> newVersions) {
        if (configure == null || !configure.debug) {
            return;
        }
        try {
            List<RemotePlugin> debugPlugins = DebugPluginResolver.readDebugPlugin(configure.debugDir,
                    configure.appVersionName);
            if (debugPlugins != null && !debugPlugins.isEmpty()) {
                newVersions.addAll(debugPlugins);
                PluginLogUtil.d("QkAndPlugin", "local plugin has add " + debugPlugins.size());
            } else {
                PluginLogUtil.d("QkAndPlugin", "local plugin is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            PluginLogUtil.w("QkAndPlugin", e.getMessage());
        }
    }

    private boolean needCleanExpired() {
        return currentDayCanClean();
    }

    /**
     * Cleaning is allowed when no reduce time was recorded, or when the recorded value differs
     * from the one getCurrentTime gives now.
     */
    private boolean currentDayCanClean() {
        File reduceTimeFile = new File(repoDir, REDUCE_TIME);
        String currentTime = MainMetadataResolver.getCurrentTime(new Date());
        String lastReduceTime = MainMetadataResolver.readLastReduceTime(reduceTimeFile);
        return TextUtils.isEmpty(lastReduceTime) || !lastReduceTime.equals(currentTime);
    }

    /**
     * Called only after cleanExpired actually deleted something, so a run that deletes nothing
     * lets the next provide try again.
     */
    private void setCleanTime() {
        File reduceTimeFile = new File(repoDir, REDUCE_TIME);
        MainMetadataResolver.writeReduceTime(reduceTimeFile,
                MainMetadataResolver.getCurrentTime(new Date()));
    }

    /**
     * The simplified main metadata is written to a sibling ".tmp" file and then renamed over the
     * main file, so the main file is replaced in one step rather than rewritten in place. Any
     * Throwable is logged, and the cost is printed in both cases.
     */
    private void reduce(List<RemotePlugin> newVersions) {
        if (!supportReduceMainMetadata()) {
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            MainMetadata metadata = MainMetadataResolver.simplify(fingerprint, newVersions);
            File mainMetadataTmp = new File(
                    mainMetadataFile.getParentFile(),
                    mainMetadataFile.getName() + ".tmp");
            FileUtils.makeFile(mainMetadataTmp);
            MainMetadataResolver.setupMainMetadata(mainMetadataTmp, fingerprint, metadata);
            FileUtils.renameTo(mainMetadataTmp, mainMetadataFile, true);
            if (needCleanExpired()) {
                cleanExpired(metadata, newVersions);
            }
            PluginLogger.addLog(null, "metadata_reduce", SystemClock.elapsedRealtime() - startTime);
        } catch (Throwable e) {
            e.printStackTrace();
            PluginLogger.addLog(null, "metadata_reduce", e, SystemClock.elapsedRealtime() - startTime);
        }
        PluginLogUtil.d("QkAndPlugin", "AndPluginManager.simplify "
                + (SystemClock.elapsedRealtime() - startTime));
    }

    /**
     * Builds, per plugin name, the set of versions to keep from three sources: loaded plugins, the
     * new main metadata, and the provided list. It then deletes unlisted directories. Example: if
     * only foo/{1.0} is valid and the repository holds foo/1.0, foo/0.9 and bar/2.0, then bar and
     * foo/0.9 are deleted.
     */
    private void cleanExpired(MainMetadata metadata, List<RemotePlugin> newVersions) {
        // 无效插件环境清理
        HashMap<String, HashSet<String>> validVersionCache = new HashMap<>();
        for (LoadedPlugin plugin : loadedPlugins.values()) {
            String pluginName = plugin.getName();
            String pluginVersion = plugin.getVersion();
            HashSet<String> versions = validVersionCache.get(pluginName);
            if (versions == null) {
                versions = new HashSet<>();
                validVersionCache.put(pluginName, versions);
            }
            versions.add(pluginVersion);
        }

        for (MainMetadata.MetadataLink link : metadata.serializedLinkList) {
            String pluginName = link.pluginName;
            String pluginVersion = link.pluginVersion;
            HashSet<String> versions = validVersionCache.get(pluginName);
            if (versions == null) {
                versions = new HashSet<>();
                validVersionCache.put(pluginName, versions);
            }
            versions.add(pluginVersion);
        }

        if (newVersions != null) {
            for (RemotePlugin plugin : newVersions) {
                String pluginName = plugin.name;
                String pluginVersion = plugin.version;
                HashSet<String> versions = validVersionCache.get(pluginName);
                if (versions == null) {
                    versions = new HashSet<>();
                    validVersionCache.put(pluginName, versions);
                }
                versions.add(pluginVersion);
            }
        }

        boolean cleaned = false;
        // Only directories are candidates, so top-level files such as main_metadata, its backup
        // and reduce_time are never removed here.
        File[] uselessPlugins = repoDir.listFiles(pathname ->
                pathname.isDirectory() && !validVersionCache.containsKey(pathname.getName()));
        if (uselessPlugins != null && uselessPlugins.length > 0) {
            for (File file : uselessPlugins) {
                FileUtils.safeDeleteFile(file);
                PluginLogUtil.d("QkAndPlugin", "Delete Useless Files " + file);
                cleaned = true;
            }
        }

        for (Map.Entry<String, HashSet<String>> entry : validVersionCache.entrySet()) {
            // An empty name would make new File(repoDir, "") resolve to the repository itself, and
            // everything in it not named as a version would then be deleted.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            File pluginDir = new File(repoDir, entry.getKey());
            // If the plugin has no directory, listFiles returns null and the loop below is
            // skipped.
            File[] uselessVersions = pluginDir.listFiles(pathname -> {
                String version = pathname.getName();
                HashSet<String> list = entry.getValue();
                return !list.contains(version);
            });
            if (uselessVersions != null && uselessVersions.length > 0) {
                for (File file : uselessVersions) {
                    FileUtils.safeDeleteFile(file);
                    PluginLogUtil.d("QkAndPlugin", "Delete Useless Files " + file);
                    cleaned = true;
                }
            }
        }
        if (cleaned) {
            setCleanTime();
        }
    }

    /**
     * Returns 0 when the plugin was installed now or was earlier verified OK for this fingerprint,
     * and -1 when verification failed now or earlier. InstallException is rethrown. Errors from
     * obtaining the APK propagate. configure must be non-null, because its debug flag picks the
     * local or default retriever.
     */
    private int checkAndInstall(RemotePlugin remotePlugin) throws IOException,
            InstallException, RetrieveException {
        long startTime = SystemClock.elapsedRealtime();
        Preconditions.checkNotNull(remotePlugin);
        Preconditions.checkNotEmpty(new String[]{remotePlugin.name, remotePlugin.version});
        String pluginName = remotePlugin.name;
        String pluginVersion = remotePlugin.version;
        PluginLogEntity entity = PluginLogEntity.make(pluginName, pluginVersion, remotePlugin.md5);
        PluginLogUtil.i("QkAndPlugin", "checkAndInstall[start] For Plugin " + remotePlugin);
        File[] files = makePluginFiles(pluginName, pluginVersion);
        File pluginFile = files[0];
        File pluginRepo = files[1];
        File metadataFile = files[2];
        PluginProvider.ensureMatch(pluginRepo, pluginFile, remotePlugin,
                configure.debug ? PluginRetriever.LOCAL : PluginRetriever.INSTANCE, proxyCallback);
        Metadata metadata = Metadata.readFile(metadataFile);

        int result = 0;
        // Missing metadata, or metadata not verified for this fingerprint, triggers cleaning of
        // the version directory and a fresh install. Existing metadata is kept and gets the new
        // result added to it.
        if (metadata == null || !metadata.isVerified(fingerprint)) {
            PluginProvider.cleanWorkRepo(pluginRepo, pluginFile, metadataFile);
            if (metadata == null) {
                metadata = Metadata.make(remotePlugin, pluginFile, pluginRepo, metadataFile);
                metadata.flush(metadataFile);
            }
            try {
                proxyCallback.onPluginStartInstall(remotePlugin.name, remotePlugin.version);
                PluginLogUtil.d("QkAndPlugin", "checkAndInstall[installPlugin] For Plugin " + remotePlugin);
                InstalledPlugin plugin = IPluginLoader.INSTANCE.installPlugin(pluginFile.getAbsolutePath(),
                        pluginName, pluginVersion, pluginRepo.getAbsolutePath());
                PluginLogUtil.d("QkAndPlugin", "checkAndInstall[installPluginSuccess] For Plugin " + remotePlugin);
                // The OK result is flushed to disk before listeners hear of the install, so a
                // later call takes the else branch without reinstalling.
                metadata.addVerifyResultOk(fingerprint);
                metadata.flush(metadataFile);
                proxyCallback.onPluginInstalled(plugin);
            } catch (InstallException e) {
                e.printStackTrace();
                PluginLogUtil.d(
                        "QkAndPlugin",
                        "checkAndInstall[InstallFailed] "
                                + e.getMessage()
                                + "For Plugin " + remotePlugin);
                proxyCallback.onPluginInstallFailed(pluginName, pluginVersion, e);
                throw e;
            } catch (VerifyException e) {
                e.printStackTrace();
                metadata.addVerifyResult(fingerprint, -1, e.getMessage());
                metadata.flush(metadataFile);
                result = -1;
                PluginLogUtil.d(
                        "QkAndPlugin",
                        "CheckLocalFile[VerifyFailed] "
                                + e.getMessage()
                                + "For Plugin " + remotePlugin);
                proxyCallback.onPluginInstallFailed(pluginName, pluginVersion, e);
                PluginLogger.addLog(entity, "plugin_install_verify", e, SystemClock.elapsedRealtime() - startTime);
            }
        } else {
            // A verification result already exists for this fingerprint, so its outcome is used
            // without reinstalling.
            boolean isOk = metadata.isVerifyOk(fingerprint);
            if (!isOk) {
                result = -1;
                PluginLogUtil.d(
                        "QkAndPlugin",
                        "checkAndInstall[Success] "
                                + "For Plugin " + remotePlugin
                                + "   isVerifyOk == false"
                                +  " metadata: "
                                + metadata.toJson());
                PluginLogger.addLog(entity, "plugin_install_verify",
                        new VerifyException("isVerifyOk == false metadata: " + metadata.toJson(), 4),
                        SystemClock.elapsedRealtime() - startTime);
            } else {
                PluginLogUtil.d(
                        "QkAndPlugin",
                        "checkAndInstall[Success] "
                                + "For Plugin " + remotePlugin
                                + "   isVerifyOk == true");
                result = 0;
            }
        }
        return result;
    }

    /**
     * Matches on name only, so any loaded version counts. It reads from a snapshot taken under the
     * map's lock.
     */
    public boolean checkPluginLoaded(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        List<LoadedPlugin> loadedPlugins = getLoadedPlugins();
        if (CollectionUtil.checkEmpty(loadedPlugins)) {
            return false;
        }
        for (LoadedPlugin loadedPlugin : loadedPlugins) {
            if (pluginName.equals(loadedPlugin.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when checkAndInstall yields 0 and the main-metadata append succeeds. It
     * hot-loads only if this is not the install-only pass, the plugin is flagged for hot load, and
     * no version of that name is loaded. IOException and PluginException are logged and give
     * false.
     */
    private boolean dealCheckAndInstall(RemotePlugin remotePlugin, boolean isLocalOrPatch) {
        PluginLogEntity entity = PluginLogEntity.make(remotePlugin.name, remotePlugin.version, remotePlugin.md5);
        long startTime = SystemClock.elapsedRealtime();
        try {
            int result = checkAndInstall(remotePlugin);
            if (result == 0) {  // 本插件合适
                MainMetadataResolver.appendMetadata(mainMetadataFile, fingerprint,
                        remotePlugin.name, remotePlugin.version, remotePlugin.hostVersion());
                PluginLogger.addLog(entity, "plugin_install", SystemClock.elapsedRealtime() - startTime);
                if (!isLocalOrPatch && remotePlugin.isHotLoad() && !checkPluginLoaded(remotePlugin.name)) {
                    // Whether the hot load succeeds or not, the install itself counts as success,
                    // so true is returned either way.
                    if (loadSinglePlugin(remotePlugin.name, remotePlugin.version,
                            3)) {
                        return true;
                    }
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            PluginLogUtil.i(
                    "QkAndPlugin",
                    "CheckAndInstall exception "
                            + e.getMessage()
                            + "For Plugin " + remotePlugin);
            PluginLogger.addLog(entity, "plugin_install", e, SystemClock.elapsedRealtime() - startTime);
        } catch (PluginException e) {
            e.printStackTrace();
            PluginLogUtil.i(
                    "QkAndPlugin",
                    "CheckAndInstall exception "
                            + e.getMessage()
                            + "For Plugin " + remotePlugin);
            PluginLogger.addLog(entity, "plugin_install", e, SystemClock.elapsedRealtime() - startTime);
        }
        return false;
    }

    /**
     * Always true, so reduce runs after every provide whose backup copy succeeded.
     */
    private boolean supportReduceMainMetadata() {
        return true;
    }


}
