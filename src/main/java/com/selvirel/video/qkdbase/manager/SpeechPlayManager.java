/*
 * Plays short audio clips through one static MediaPlayer and remembers which sources were played
 * with caching requested. The singleton's init() refills an LruCache from a JSON string stored
 * under a key through SpUtil, trims the speech directory on a background executor and routes
 * output to the loudspeaker. Each play method first reports any playback whose listener is still
 * held in listenerRef as interrupted, then resets or creates the player, prepares it on the
 * calling thread and starts it. Only playWithCallback fills listenerRef, so only its playback can
 * later be reported as interrupted by a new play call or release(). The cache survives a restart
 * only if persistCache() is called. Speech files are named by millisecond timestamp, and the
 * comparator parses that name to find the oldest files.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.weiqi.slog.SLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class SpeechPlayManager {

    private static final String TAG = "SpeechPlayManager";

    /**
     * Shared limit for two things: the number of entries the in-memory LRU cache keeps, and the
     * number of files the speech directory keeps. Trimming starts at 51 files and deletes down to
     * 50.
     */
    private static final int MAX_CACHE_SIZE = 50;

    /**
     * Holder idiom: the instance is built when Holder is first loaded, on the first call, and
     * class initialization makes that thread-safe without locking.
     */
    public static SpeechPlayManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static SpeechPlayManager INSTANCE = new SpeechPlayManager();
    }

    private SpeechPlayManager() {
    }


    /**
     * Guards init() so that restore, trim and speaker setup run once per process.
     */
    private boolean initialized = false;

    /**
     * Keys are played data-source strings, and values are only markers. sizeOf is not overridden,
     * so the limit counts entries: at most 50 sources, with the least recently used evicted first.
     */
    private LruCache<String, Object> cache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * Synchronized so that two concurrent first calls can't both restore and trim. The cache is
     * restored before trimming starts, and the trim runs asynchronously, so init returns before
     * any file is deleted.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        restoreCache();
        trimCacheDirectory();
        enableSpeakerMode(ContextUtil.getContext());
        initialized = true;
    }

    /**
     * 超过最大缓存，则清理掉最旧的
     */
    private void trimCacheDirectory() {
        // Listing, sorting and deleting run off the calling thread, so init() does not block on
        // disk I/O.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                List<File> list = new ArrayList<>();
                File file = new File(SDUtil.getSpeechDir(ContextUtil.getContext()));
                if (!file.exists() || !file.isDirectory()) {
                    return;
                }
                File[] files = file.listFiles();
                // With 50 or fewer files there is nothing to do. A null listing, which listFiles
                // returns on an I/O error, is also skipped.
                if (files == null || files.length <= MAX_CACHE_SIZE) {
                    return;
                }
                Collections.addAll(list, files);
                // Sorts oldest first by the timestamp in each name. Names that fail to parse get
                // 0, so they sort first and are deleted first.
                Collections.sort(list, new SpeechFileComparator());

                deleteExcessFiles(list);
            }
        });
    }

    /**
     * Walks the sorted list from the front, removing each entry and deleting its file until 50
     * remain. With 53 files, the three oldest are deleted.
     */
    private void deleteExcessFiles(@NonNull List<File> list) {
        SLog.d(TAG, "list:" + list.toString());
        if (list.size() <= MAX_CACHE_SIZE) {
            return;
        }
        Iterator<File> iterator = list.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            // Checked before each removal, and the list shrinks through the iterator, so the size
            // always counts the files that are left.
            if (list.size() <= MAX_CACHE_SIZE) {
                return;
            }
            iterator.remove();
            if (file != null && file.exists()) {
                SLog.d(TAG, "delete:" + file.getName());
                file.delete();
            }
        }
    }

    /**
     * Replaces the in-memory cache with the stored map. An empty string, JSON that can't be parsed
     * (the exception is swallowed) or an empty map leaves the cache as it was, because evictAll
     * runs only after a non-empty map has been parsed.
     */
    private void restoreCache() {
        String json = SpUtil.getString("key_speech_play_list", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Map<String, Object> localCache = (Map<String, Object>) JsonUtil.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (localCache == null || localCache.size() == 0) {
                return;
            }
            cache.evictAll();
            // If the stored map has more than 50 entries, the LRU limit keeps only the last 50 put
            // in iteration order.
            for (Map.Entry<String, Object> entry : localCache.entrySet()) {
                if (entry == null || entry.getKey() == null || !(entry.getKey() instanceof String)) {
                    continue;
                }
                cache.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 生成文件的文件名
     */
    public String generateFileName() {
        // Millisecond timestamp plus .mp3, for example 1500000000000.mp3. SpeechFileComparator
        // parses this back to order files, so changing the format changes which files the trim
        // deletes.
        return System.currentTimeMillis() + ".mp3";
    }

    /**
     * 将缓存持久化
     */
    public void persistCache() {
        // An empty cache is not written, so the JSON stored earlier stays in place. snapshot()
        // copies the entries ordered from least to most recently used.
        if (cache == null || cache.snapshot() == null || cache.snapshot().size() <= 0) {
            return;
        }
        try {
            SpUtil.putString("key_speech_play_list", JsonUtil.toJson(cache.snapshot()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Stores the source string as the key with the marker 1. Putting a key that already exists
     * only refreshes its recency.
     */
    private void addToCache(String json) {
        if (TextUtils.isEmpty(json) || cache == null) {
            return;
        }
        cache.put(json, 1);
    }

    /**
     * get() also counts as a use and moves the entry to most recent, which delays its eviction.
     */
    public boolean isCached(String json) {
        if (cache == null || TextUtils.isEmpty(json)) {
            return false;
        }
        return cache.get(json) == null ? false : true;
    }

    /**
     * Reuses the shared player without stopping it; reset() returns it to the idle state, where
     * setDataSource is allowed. prepare() blocks the calling thread until the source is ready.
     * Inside this method, cache is the boolean parameter, while addToCache works on the field. An
     * exception before start() is printed and swallowed, and then neither onPlayStart nor
     * onPlayFinish is called.
     */
    public void play(String json, boolean cache, OnSpeechPlayListener listener) {
        // 当上一次未回调播放结束且播放结束回调监听对象未null时
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onPlayFinish(true);
            listenerRef.clear();
            listenerRef = null;
        }
        // An empty source is reported as an interrupted finish, with no start callback.
        if (TextUtils.isEmpty(json)) {
            if (listener != null) {
                listener.onPlayFinish(true);
            }
            return;
        }
        CrashHelper.log("start speech play");

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // 发生错误重置mediaPlayer
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlayFinish(false);
                    }
                    listenerRef = null;
                }
            });
            mediaPlayer.setDataSource(json);
            mediaPlayer.prepare();
            mediaPlayer.start();

            if (listener != null) {
                listener.onPlayStart(json);
            }

            // Recorded only after start() returned, so a source that failed to prepare is not
            // cached.
            if (cache) {
                addToCache(json);
            }

        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Holds the listener of the latest playWithCallback call until that playback completes, so a
     * new play call or release() can report it as interrupted. Being a SoftReference, it may be
     * cleared under memory pressure, and then the interruption callback is skipped.
     */
    private SoftReference<OnSpeechPlayListener> listenerRef;
    /**
     * Same flow as play(), except the old player is stopped and released first and the listener is
     * kept in listenerRef.
     */
    public void playWithCallback(String json, boolean cache, OnSpeechPlayListener listener) {
        // 当上一次未回调播放结束且播放结束回调监听对象未null时
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onPlayFinish(true);
            listenerRef.clear();
            listenerRef = null;
        }
        if (TextUtils.isEmpty(json)) {
            if (listener != null) {
                listener.onPlayFinish(true);
            }
            return;
        }
        CrashHelper.log("start speech play");
        // When release succeeds, mediaPlayer is null, so the branch below builds a fresh player
        // with its own error listener.
        stopAndReleasePlayer();

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // 发生错误重置mediaPlayer
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();
            }
            // Set before prepare(), so even after a failed prepare the next call still reports
            // this listener as interrupted.
            listenerRef = new SoftReference<>(listener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlayFinish(false);
                    }
                    if (listenerRef != null) {
                        listenerRef.clear();
                    }
                    listenerRef = null;
                }
            });
            mediaPlayer.setDataSource(json);
            mediaPlayer.prepare();
            mediaPlayer.start();

            if (listener != null) {
                listener.onPlayStart(json);
            }

            if (cache) {
                addToCache(json);
            }

        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Plays an asset packaged in the APK. It takes no listener and does no caching; its completion
     * handler only clears listenerRef.
     */
    public void playAsset(String json) {
        // 当上一次未回调播放结束且播放结束回调监听对象未null时
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onPlayFinish(true);
            listenerRef.clear();
            listenerRef = null;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CrashHelper.log("start speech play");

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // 发生错误重置mediaPlayer
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listenerRef = null;
                }
            });
            // openFd needs the asset to be stored uncompressed, and the offset and length limit
            // playback to that slice of the APK. Closing the descriptor after setDataSource is
            // allowed, because the player keeps its own reference.
            AssetFileDescriptor fileDescriptor = ContextUtil.getContext().getAssets().openFd(json);
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public String getRecordFileName() {
        return "record.mp3";
    }


    // 停止并释放播放器
    private void stopAndReleasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /*----------------- 扩音器 -------------------*/

    private static MediaPlayer mediaPlayer;
    /**
     * Set by enableSpeakerMode and read by switchAudioMode, which needs it to have been set first.
     */
    static AudioManager audioManager;

    // 使用扬声器更改 MediaPlayer
    private void enableSpeakerMode(Context context) {
        // Unmutes the microphone, turns on the speakerphone and sets normal mode. Any exception is
        // ignored, and the log line is printed whenever the service was found, even if a call
        // threw.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // 取消麦克风静音
                audioManager.setMicrophoneMute(false);
                // 启用扩音器
                audioManager.setSpeakerphoneOn(true);
                // 将模式设为正常
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception ignored) {
            }
            SLog.e(TAG, "changeAdapterType: 当前为扩音模式");
        }
    }


    /*----------------- 耳机听声 -------------------*/

    static SensorManager sensorManager;               // 距离传感器manager
    /**
     * Read by the sensor callback to compare each reading against the sensor's maximum range.
     */
    static Sensor proximitySensor;              // 距离传感器


    private void initProximitySensor(Context context) {
        // Kept statically because switchAudioMode casts it to Activity, so the context passed here
        // must be an Activity.
        SpeechPlayManager.context = context;

        // 初始化传感器的管理者
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // 获取距离传感器的实例
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // 注册距离传感器监听器
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                try {
                    // 距离传感器达到最大值说明手机远离用户，切换为扬声器模式，否则切换为听筒模式
                    if (sensorEvent.values[0] >= proximitySensor.getMaximumRange()) {
                        switchAudioMode(true);
                    } else {
                        switchAudioMode(false);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        }, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private static Context context;

    /**
     * Pauses only while the player is actually playing. The paused flag lets resumePlayback
     * restart only what this method paused.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resumePlayback() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    /**
     * Static, and shared between pausePlayback and resumePlayback so that a resume never starts a
     * player that was idle.
     */
    private static boolean paused;

    /**
     * Reports a pending playWithCallback listener as interrupted, then releases the player. The
     * finally block nulls the field even if release throws, so the next play call builds a new
     * player. The cache and the initialized flag are not touched.
     */
    public synchronized void release() {
        // 当上一次未回调播放结束且播放结束回调监听对象未null时
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onPlayFinish(true);
            listenerRef.clear();
            listenerRef = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                mediaPlayer = null;
            }
        }
    }

    private void switchAudioMode(boolean value) {
        // Needs the Activity stored by initProximitySensor; any other Context type fails the cast.
        Activity activity = (Activity) context;
        activity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        // Playback is paused around the routing change and resumed afterwards, but only if it was
        // playing.
        pausePlayback();
        try {
            if (value) {
                // 取消麦克风静音
                audioManager.setMicrophoneMute(false);
                // 启用扩音器
                audioManager.setSpeakerphoneOn(true);
                // 将模式设为正常
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Log.e(TAG, "changeAdapterType: 当前为扩音模式");
            } else {
                // 停止扬声器
                audioManager.setSpeakerphoneOn(false);
                // 麦克风静音
                audioManager.setMicrophoneMute(true);
                // 先恢复正常模式
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // 将模式设为通话
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                Log.e(TAG, "changeAdapterType: 当前为耳麦模式");
            }
        } catch (Exception ignored) {
        }
        resumePlayback();
    }


    /*------------------- 数据结构 ------------------*/

    public interface OnSpeechPlayListener {
        void onPlayStart(String json);

        /**
         * interrupted is true when playback is superseded by a new play call or by release(), or
         * when the source is empty; it is false on natural completion.
         */
        void onPlayFinish(boolean interrupted);
    }

    /**
     * 按照时间戳排序比较
     */
    public class SpeechFileComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Raw Comparator, so a list element that is not a File fails the cast.
            return compareByTime((File) o1, (File) o2);
        }

        public int compareByTime(File item1, File item2) {
            // Ascending timestamps put the oldest first. Long.compare avoids the overflow that
            // subtracting two longs could cause.
            return Long.compare(parseTimestamp(item1), parseTimestamp(item2));
        }

        /**
         * 从文件名中获取时间戳
         */
        private long parseTimestamp(File item) {
            // Returns 0 for null, for empty names and for names without .mp3. For example,
            // 1500.mp3 gives 1500, while record.mp3 fails to parse and also gives 0.
            if (item == null || TextUtils.isEmpty(item.getName()) || !item.getName().contains(".mp3")) {
                return 0;
            }
            try {
                return Long.parseLong(item.getName().replace(".mp3", ""));
            } catch (Exception ignored) {
            }
            return 0;
        }
    }
}
