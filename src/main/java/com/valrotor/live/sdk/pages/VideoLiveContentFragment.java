/*
 * Shows either the live plugin's channel page or a loading page inside live_container, and drives
 * the plugin fetch that decides between them. On view creation it checks whether the "uqulive"
 * plugin is already loaded. If the channel fragment can be built it goes in directly; otherwise a
 * VideoLiveLoadingFragment is shown and the nested LivePluginFetcher singleton is started. The
 * fetcher reports back through a PluginLoadCallback, which on the UI thread either swaps in the
 * channel fragment or switches the loading page to its error state. Visibility hints that arrive
 * before the fragment has a host are queued and replayed to the child in onStart.
 */
package com.valrotor.live.sdk.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.PLPrepareManager;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.valrotor.live.sdk.R;
import com.valrotor.live.sdk.plugins.CloudPluginManager;
import com.valrotor.live.sdk.plugins.PluginCallbackAdapter;
import com.valrotor.live.sdk.plugins.PluginInfoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 直播容器页，负责处理切换显示内容（直播插件页/loading页）
 */
public class VideoLiveContentFragment extends Fragment {

    private static final String TAG = "VideoLiveContentFragmen";
    /**
     * Holds the last result of createChannelFragment, written under this fragment's lock; it is
     * null when the plugin has no channel page.
     */
    private volatile Fragment channelFragment;
    /**
     * The loading page currently shown or restored; the plugin callback only updates the UI when
     * this is non-null.
     */
    private VideoLiveLoadingFragment loadingFragment;

    /**
     * Visibility hints received while the fragment had no host, kept in arrival order until
     * onStart flushes them to the child.
     */
    private LinkedList<Boolean> pendingVisibleHints = new LinkedList<>();

    /**
     * The callback that loadPlugin registers with the fetcher, kept so onDestroy can unregister it
     * if the fetch has not finished.
     */
    private LivePluginFetcher.PluginLoadCallback pluginCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_live_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        Context context = getContext();

        // When the plugin is already loaded, a restored channel fragment is left in place; only an
        // empty container or a leftover loading page is replaced.
        if (isLivePluginLoaded()) {
            Fragment f = fm.findFragmentById(R.id.live_container);
            if (f == null || f instanceof VideoLiveLoadingFragment) {
                // 直播插件已加载
                f = createChannelFragment(context);
                if (f == null) { // 插件里没有频道页：先显示缓冲fragment，由加载回调给出结果
                    f = createLoadingFragment(context);
                    loadPlugin(context);
                }
                // Arguments are merged before the commit so the child sees them from the start of
                // its own lifecycle.
                copyArgumentsTo(f);
                fm.beginTransaction().replace(R.id.live_container, f).commit();
            }
        } else {
            // 直播插件未加载，首先显示缓冲fragment
            Fragment existing = fm.findFragmentById(R.id.live_container);
            if (existing == null) { // 防止重复创建
                Fragment f = createLoadingFragment(context);
                copyArgumentsTo(f);
                fm.beginTransaction().replace(R.id.live_container, f).commit();
            } else if (existing instanceof VideoLiveLoadingFragment) {
                // A loading page restored by the FragmentManager is adopted here, so the load
                // callback updates the instance that is actually visible.
                loadingFragment = (VideoLiveLoadingFragment) existing;
            }

            // The fetch runs even when some other fragment already fills the container; the
            // fetcher's started flag prevents a second concurrent attempt.
            loadPlugin(context);
        }
    }

    /**
     * Keys from this fragment's arguments overwrite same-named keys in the child's arguments. When
     * the child has no arguments, it is handed this fragment's own Bundle instance (or a fresh
     * empty one), not a copy.
     */
    private void copyArgumentsTo(Fragment frag) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        Bundle fragArgs = frag.getArguments();
        if (fragArgs == null) {
            fragArgs = args;
        } else {
            // 将当前页面的参数合入子页面的参数里
            fragArgs.putAll(args);
        }

        frag.setArguments(fragArgs);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 将暂存的可见性事件下发给子fragment
        FragmentManager fm = getChildFragmentManager();
        // Hints are flushed only once a child exists; with an empty container the queue is left as
        // it is for a later start.
        Fragment childFragment = fm.findFragmentById(R.id.live_container);
        if (childFragment != null) {
            flushPendingVisibility(childFragment);
        }
    }

    private synchronized void dispatchUserVisibleHint(final boolean isVisibleToUser) {
        // Once anything is queued, later hints are queued behind it instead of being delivered
        // directly, so the order is kept. For example, hints true and then false that arrive
        // before attach are replayed in onStart as true, false.
        if (getHost() == null || pendingVisibleHints.size() > 0) {
            // 还没准备好，先保存changed事件，等待flush
            pendingVisibleHints.add(isVisibleToUser);
        } else {
            // 将可见性事件传递到子fragment
            FragmentManager fm = getChildFragmentManager();
            // The hint goes to every child fragment present, whether it is the loading page or the
            // channel page.
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment frag : fragments) {
                    frag.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    private synchronized void flushPendingVisibility(Fragment child) {
        if (child == null) return;

        // Drains the queue oldest first; a null from peek means the queue is empty, because only
        // autoboxed non-null Booleans are ever added.
        while (pendingVisibleHints.peek() != null) {
            Boolean visibleToUser = pendingVisibleHints.pop();
            child.setUserVisibleHint(visibleToUser);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super stores the value that loadPlugin later reads with getUserVisibleHint for a newly
        // swapped-in child.
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisibleHint(isVisibleToUser);
    }


    /**
     * A public hook for a parent that shows or hides this page by other means; show=true becomes
     * onHiddenChanged(false) on each non-null child.
     */
    public void dispatchHiddenChanged(final boolean show) {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null) {
                    frag.onHiddenChanged(!show);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters a callback that has not fired yet, so the singleton fetcher stops
        // referencing this fragment once it is destroyed.
        if (pluginCallback != null) {
            LivePluginFetcher.getInstance().removeCallback(pluginCallback);
            pluginCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Registers a one-shot callback and then starts the fetch; after either outcome the callback
     * removes itself from the fetcher and clears the field.
     */
    private void loadPlugin(final Context context) {
        final LivePluginFetcher fetcher = LivePluginFetcher.getInstance();

        // The callback is registered before fetch is called so that a result delivered quickly
        // from the worker is not missed.
        pluginCallback = new LivePluginFetcher.PluginLoadCallback() {
            @Override
            public void onLoaded() {
                if (loadingFragment != null) {
                    // Fetcher notifications come from its executor thread, so all view and
                    // fragment work is posted to the UI thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.showSuccess();

                            FragmentManager fm;

                            // getChildFragmentManager throws once the fragment is no longer
                            // attached; that case ends the callback quietly.
                            try {
                                fm = getChildFragmentManager();
                            } catch (Exception e) {
                                e.printStackTrace();
                                fm = null;
                            }

                            if (fm == null) return;

                            Fragment f = fm.findFragmentById(R.id.live_container);
                            // A channel page already in the container is kept and only receives
                            // the visibility hint below.
                            if (f == null || f instanceof VideoLiveLoadingFragment) {
                                f = createPluginFragment(context);
                                if (f == null) { // 插件里没有频道页
                                    loadingFragment.showError();
                                    return;
                                }
                                copyArgumentsTo(f);
                                // commitAllowingStateLoss is used because the result can arrive
                                // after the host has saved its state, where commit would throw.
                                fm.beginTransaction().replace(R.id.live_container, f).commitAllowingStateLoss();
                            }
                            // Gives the child this container's current visibility, since earlier
                            // hints went to the loading page.
                            f.setUserVisibleHint(getUserVisibleHint());
                        }
                    });
                }

                // Removing the callback inside notifyLoaded's loop works because that loop walks
                // the list from the end.
                fetcher.removeCallback(this);
                pluginCallback = null;
            }

            @Override
            public void onFailed() {
                if (loadingFragment != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.showError();
                        }
                    });
                }

                fetcher.removeCallback(this);
                pluginCallback = null;
            }
        };

        fetcher.addCallback(pluginCallback);

        // 下载直播插件
        fetcher.fetch(context);

    }

    /**
     * Stores the plugin fragment, or null, in channelFragment under this fragment's lock before
     * returning it.
     */
    private synchronized Fragment createChannelFragment(Context context) {
        channelFragment = createPluginFragment(context);
        return channelFragment;
    }

    /**
     * Records the new loading page in loadingFragment so that the plugin callback knows which page
     * to update.
     */
    private synchronized VideoLiveLoadingFragment createLoadingFragment(Context context) {
        loadingFragment = newLoadingFragment(context);
        return loadingFragment;
    }

    private VideoLiveLoadingFragment newLoadingFragment(Context context) {
        return new VideoLiveLoadingFragment();
    }

    /**
     * Asks PageHelper for the fragment mapped to the channel scheme; any exception, including a
     * failed cast when the context is not an Activity, becomes null.
     */
    private Fragment createPluginFragment(Context context) {
        Fragment plugin;

        try {
            plugin = PageHelper.createFragment((Activity) context, "qkan://app/fragment/uqulive_channel_fragment", null);
        } catch (Exception e) {
            e.printStackTrace();
            plugin = null;
        }

        return plugin;
    }

    /**
     * Returns true only when the plugin manager lists a loaded plugin whose name equals
     * PLUGIN_NAME.
     */
    public boolean isLivePluginLoaded() {
        AndPluginManager pluginManager = AndPluginManager.getInstance();
        if (pluginManager == null) {
            return false;
        }

        List<LoadedPlugin> list = pluginManager.getLoadedPlugins();
        if (list.isEmpty()) {
            return false;
        }

        boolean contains = false;

        for (LoadedPlugin plugin : list) {
            if (LivePluginFetcher.PLUGIN_NAME.equals(plugin.getName())) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * A process-wide coordinator for fetching the live plugin. Callers register
     * PluginLoadCallbacks, fetch runs at most one attempt at a time, and the outcome is broadcast
     * to every registered callback.
     */
    static class LivePluginFetcher {
        public static final String PLUGIN_NAME = "uqulive";

        private static LivePluginFetcher instance;

        private List<PluginLoadCallback> callbacks;

        /**
         * True while an attempt is in flight; fetch sets it and either notify method clears it, so
         * a later fetch can retry.
         */
        private volatile boolean started;

        public static synchronized LivePluginFetcher getInstance() {
            if (instance == null) {
                instance = new LivePluginFetcher();
            }
            return instance;
        }

        LivePluginFetcher() {
            this.callbacks = new ArrayList<>();
            this.started = false;
        }

        public synchronized boolean addCallback(PluginLoadCallback callback) {
            boolean ret = false;
            if (callback != null) {
                ret = callbacks.add(callback);
            }
            return ret;
        }

        public synchronized boolean removeCallback(PluginLoadCallback callback) {
            boolean ret = false;
            if (callback != null) {
                ret = callbacks.remove(callback);
            }
            return ret;
        }

        public synchronized void notifyLoaded() {
            // Iterates from the end so a callback can remove itself during onLoaded (the lock is
            // reentrant on the same thread) without shifting entries not yet visited. For example,
            // with callbacks [A, B], B runs at index 1 and removes itself, then A runs at index 0.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                PluginLoadCallback callback = callbacks.get(i);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            started = false;
        }

        /**
         * Uses the same reverse walk as notifyLoaded and then clears started.
         */
        public synchronized void notifyFailed() {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                PluginLoadCallback callback = callbacks.get(i);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            started = false;
        }

        public synchronized void fetch(final Context context) {
            // A call while an attempt is running returns at once; a callback registered by that
            // caller still receives the running attempt's result.
            if (started) return;

            started = true;

            // The work is handed to ThreadUtil's executor, which is why the fragment's callback
            // posts its UI work back with runOnUiThread.
            ThreadUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final AndPluginManager pluginManager = AndPluginManager.getInstance();
                    if (pluginManager == null) {
                        Log.e("livecontent", "pl ins null!!");
                        notifyFailed();
                        return;
                    }

                    // Listens to the plugin manager's own load events, reacts only to PLUGIN_NAME,
                    // and unregisters itself after reporting.
                    final PluginCallbackAdapter pluginListener = new PluginCallbackAdapter() {
                        @Override
                        protected void onLoaded(String pluginName, String hash) {
                            super.onLoaded(pluginName, hash);
                            if (PLUGIN_NAME.equals(pluginName)) {
                                notifyLoaded();
                                pluginManager.removeCallback(this);
                            }
                        }

                        @Override
                        protected void onFailed(String pluginName, String hash) {
                            super.onFailed(pluginName, hash);
                            if (PLUGIN_NAME.equals(pluginName)) {
                                notifyFailed();
                                pluginManager.removeCallback(this);
                            }
                        }
                    };
                    pluginManager.addCallback(pluginListener);

                    // 首先检查下本地预置插件
                    Map.Entry<android.support.v4.util.Pair<String, String>, PLPrepareManager.Status> preparePlugin = PLPrepareManager.ins().findPlugin(PLUGIN_NAME);
                    // With no preset entry, or a preset that failed, the plugin is fetched from
                    // the server. The listener above stays registered to hear the result, while a
                    // mismatch removes the listener and reports failure.
                    if (preparePlugin == null || preparePlugin.getValue() == PLPrepareManager.Status.FAILED) {
                        // 从服务器获取插件
                        new CloudPluginManager(Arrays.asList(PLUGIN_NAME), new PluginInfoCallback() {
                            @Override
                            public void onPluginMismatch() {
                                pluginManager.removeCallback(pluginListener);
                                notifyFailed();
                            }
                        }).fetchPlugins(context);
                    } else if (preparePlugin.getValue() == PLPrepareManager.Status.LOADED) {
                        // 已加载
                        pluginManager.removeCallback(pluginListener);
                        // A preset already in the LOADED state reports success at once, with the
                        // listener removed just before. Any other preset status leaves the
                        // listener registered, so the manager's load events finish the attempt.
                        notifyLoaded();
                    }
                }
            });
        }

        /**
         * Implemented by callers of fetch; it is invoked from notifyLoaded or notifyFailed while
         * the fetcher's lock is held.
         */
        public static interface PluginLoadCallback {
            void onLoaded();
            void onFailed();
        }

    }

}
