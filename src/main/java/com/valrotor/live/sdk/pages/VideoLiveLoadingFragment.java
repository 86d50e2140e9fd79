/*
 * Loading page shown while the live plugin is fetched: it animates a simulated progress bar,
 * switches to a success or error layout when told, and reports load-status, launch and
 * download-click events to DataTracker. Progress advances by random steps through a Handler loop
 * started in onViewCreated. When the view is destroyed mid-run, the progress is saved to
 * preferences so the next loading page resumes from it. The error layout reveals a button that
 * hands off to the nested DownloadHolder singleton, which downloads and installs an APK one
 * attempt at a time.
 */
package com.valrotor.live.sdk.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.valrotor.live.sdk.R;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class VideoLiveLoadingFragment extends Fragment {

    private static final String TAG = "VideoLiveLoading";

    private static final int MSG_PROGRESS = 1;
    private static final int MAX_PROGRESS = 100;
    /**
     * The source of the APK that DownloadHolder fetches when no local copy exists.
     */
    private static final String APK_URL = "https://download.example/app/live_065.apk";

    /**
     * Preference key holding the last simulated progress; initView reads it and onDestroyView
     * writes it.
     */
    private static final String PROGRESS_KEY = "biz_live_progress_stored";

    /**
     * Argument key for loadType, also sent as the "type" parameter of every tracker event.
     */
    private static final String KEY_TYPE = "type";

    private TextView tipsText;
    private TextView progressText;
    private TextView downloadAppText;
    private ProgressBar progressBar;
    private RelativeLayout topBar;
    private ImageView backButton;

    /**
     * Simulated progress in percent; refreshProgressText caps it at 100 when it displays it.
     */
    private int progress;
    private Context appContext;

    /**
     * Set by each run of fakeProgressTask and cleared by the success and error states; it decides
     * whether onDestroyView saves progress and reports status 3.
     */
    private boolean progressRunning;
    private Handler fakeProgressHandler;
    private Runnable fakeProgressTask;

    /**
     * hidden, visibleToUser and resumed together decide in updateVisibility whether a launch is
     * reported.
     */
    private boolean hidden;
    private boolean visibleToUser;
    private boolean resumed;

    /**
     * Load type read from the "type" argument, defaulting to 2; the value 3 shows the top bar with
     * its back button and treats the page as visible from the start.
     */
    private int loadType = 2;

    public VideoLiveLoadingFragment() {
        this.progressRunning = false;
        this.fakeProgressHandler = null;
        this.fakeProgressTask = null;
        this.hidden = false;
        this.visibleToUser = false;
        this.resumed = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.biz_live_fragment_loading, container, false);
        tipsText = result.findViewById(R.id.tv_loading_tips);
        progressText = result.findViewById(R.id.tv_progress);
        downloadAppText = result.findViewById(R.id.tv_download_app);
        progressBar = result.findViewById(R.id.pb_progress);
        topBar = result.findViewById(R.id.rl_top_bar);
        backButton = result.findViewById(R.id.iv_back);

        Bundle args = getArguments();
        if(args != null) {
            loadType = args.getInt(KEY_TYPE, 2);
            // Type 3 is marked visible here because updateVisibility only overrides this flag when
            // there is a parent fragment.
            if(loadType == 3) {
                visibleToUser = true;
            }
        }

        topBar.setVisibility(loadType == 3 ? View.VISIBLE : View.GONE);

        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated, view is:" + view);
        // initView must run first, because it creates the handler and task that
        // scheduleFakeProgress posts; with a null handler nothing would be scheduled.
        initView();
        scheduleFakeProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");

        // Leaving while the simulation still runs saves the current value and reports status 3;
        // success and error have already cleared progressRunning, so they save nothing.
        if (progressRunning) {
            storeProgress(progress);
            reportLoadStatus(3);
        }

        // Dropping pending task runs and messages stops the loop from touching views after they
        // are gone.
        if (fakeProgressHandler != null) {
            fakeProgressHandler.removeCallbacksAndMessages(null);
            fakeProgressHandler = null;
        }
    }

    /**
     * Reports status 2; the container calls this when the plugin fetch fails or no channel page
     * can be built.
     */
    public void showError() {
        applyErrorState();
        reportLoadStatus(2);
    }

    /**
     * Stops the simulation, fills the bar but disables it, and shows the download-app button; each
     * view is null-checked because this can run before onCreateView or after the view is gone.
     */
    private void applyErrorState() {
        if (fakeProgressHandler != null) {
            fakeProgressHandler.removeCallbacksAndMessages(null);
            fakeProgressHandler = null;
        }

        if (progressBar != null) {
            progressBar.setProgress(MAX_PROGRESS);
            progressBar.setEnabled(false);
        }

        if (progressText != null) {
            progressText.setText("下载App，直播无压力");
        }

        if (downloadAppText != null) {
            downloadAppText.setVisibility(View.VISIBLE);
        }

        if (tipsText != null) {
            tipsText.setText("直播插件加载失败");
        }

        progressRunning = false;
    }

    /**
     * Reports status 1; reaching the success state through the simulation hitting 100 reports
     * nothing.
     */
    public void showSuccess() {
        applySuccessState();
        reportLoadStatus(1);
    }

    private void applySuccessState() {
        if (fakeProgressHandler != null) {
            fakeProgressHandler.removeCallbacksAndMessages(null);
            fakeProgressHandler = null;
        }

        if (progressBar != null) {
            progressBar.setProgress(MAX_PROGRESS);
            progressBar.setEnabled(true);
        }

        if (downloadAppText != null) {
            downloadAppText.setVisibility(View.GONE);
        }

        if (tipsText != null) {
            tipsText.setText("等待一会，精彩马上就到");
        }

        if (progressText != null) {
            progressText.setText("已下载完成，正在加载中...");
        }

        progressRunning = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When there is a parent, updateVisibility reads the parent's hint rather than the value
        // passed here.
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            // For a nested page the parent's hint wins over the page's own, so launch reporting
            // follows the container's visibility.
            visibleToUser = parent.getUserVisibleHint();
        }

        Log.d(TAG, "isVisibleToUser  = " + visibleToUser + "  onResume = " + resumed + ", hidden:" + hidden);

        // A launch is reported on every call that meets all three conditions, so each resume or
        // visibility change while the page is shown sends another event.
        if (visibleToUser && resumed && !hidden) {
            reportLaunch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed keeps hints that arrive while paused from reporting a launch.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        updateVisibility();
    }

    // 用假的进度提示加载过程
    public void scheduleFakeProgress() {
        Log.d(TAG, "updateFakeProgress, mFakeProgressHandler:" + fakeProgressHandler);
        // The first tick comes after 500 to 799 ms, since nextInt(300) yields 0 to 299.
        int timDelay = new Random().nextInt(300) + 500;

        // Does nothing before initView has created the handler, or after the success or error
        // state has cleared it.
        if (fakeProgressHandler != null) {
            fakeProgressHandler.postDelayed(fakeProgressTask, timDelay);
        }
    }

    @SuppressLint("HandlerLeak")
    protected void initView() {
        Log.d(TAG, "initView");

        if(downloadAppText != null) {
            downloadAppText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadHolder.getInstance().startDownload(appContext);
                    reportDownloadClick();
                }
            });
        }

        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }

        // Resumes from the value saved by an earlier page's onDestroyView; a negative stored value
        // is treated as 0.
        progress = readStoredProgress();

        if(progress < 0) progress = 0;

        progressBar.setProgress(progress);
        downloadAppText.setVisibility(View.GONE);
        refreshProgressText();

        // 进度管理
        fakeProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg == null) return;
                switch (msg.what) {
                    case MSG_PROGRESS:
                        int addedProgress = (int) msg.obj;
                        handleFakeProgressUpdate(addedProgress);
                        break;
                    default:
                        break;
                }
            }
        };

        // Each run posts a message with a step of 0 to 9, reschedules itself after another 500 to
        // 799 ms and marks the simulation as running; the loop only ends when the handler's
        // callbacks are removed.
        fakeProgressTask = new Runnable() {
            @Override
            public void run() {
                int addedProgress = new Random().nextInt(10);
                Message message = fakeProgressHandler.obtainMessage(MSG_PROGRESS);
                message.obj = addedProgress;
                fakeProgressHandler.sendMessage(message);
                int timDelay = new Random().nextInt(300) + 500;
                fakeProgressHandler.postDelayed(fakeProgressTask, timDelay);
                progressRunning = true;
            }
        };
    }

    private void handleFakeProgressUpdate(int addedProgress) {
        Log.d(TAG, "handleFakeProgressUpdate, current progress is:" + progress + ", added progress is:" + addedProgress);

        // A zero step leaves progress unchanged but still refreshes the bar and the text.
        if (addedProgress > 0) {
            progress += addedProgress;
        }

        if (progressBar != null) {
            // Reaching 100 switches to the success layout, which stops the loop. For example,
            // progress 95 plus a step of 7 gives 102, and the bar is shown full.
            if (progress >= MAX_PROGRESS) {
                applySuccessState();
            } else {
                // The animated setProgress(int, boolean) exists only from API 24 (N).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }
                refreshProgressText();
            }
        }
    }

    private void refreshProgressText() {
        if (progressText != null) {
            // The cap is written back into progress, so any later save also stores at most 100.
            if (progress >= MAX_PROGRESS) {
                progress = MAX_PROGRESS;
            }
            progressText.setText("已更新 " + progress + "%");
        }
    }

    private int readStoredProgress() {
        return PreferenceUtil.getInt(appContext, PROGRESS_KEY);
    }

    private void storeProgress(int progress) {
        PreferenceUtil.setParam(appContext, PROGRESS_KEY, progress);
    }

    /**
     * Sends dynamic_load_status with loadType and a status code: 1 for success, 2 for error, 3 for
     * leaving while loading.
     */
    private void reportLoadStatus(int type) {
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put(KEY_TYPE, loadType);
        params.put("load_status", type);

        DataTracker.newEvent()
                .page("app")
                .app("uqulivesdk")
                .topic("log_uqulivesdk_default")
                .event("dynamic_load_status")
                .action("show")
                .extendInfo(params)
                .trackImmediate();

        Log.d(TAG, "report dynamic_load_status, type: " + type);
    }

    /**
     * Sends dynamic_load_launch with loadType each time updateVisibility finds the page shown,
     * resumed and not hidden.
     */
    private void reportLaunch() {
        Log.d(TAG, "report dynamic_load_launch");

        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put(KEY_TYPE, loadType);

        DataTracker.newEvent()
                .page("app")
                .app("uqulivesdk")
                .topic("log_uqulivesdk_default")
                .event("dynamic_load_launch")
                .action("show")
                .extendInfo(params)
                .trackImmediate();
    }

    /**
     * Sends dynamic_app_load_click with loadType when the download button is tapped.
     */
    private void reportDownloadClick() {
        Log.d(TAG, "report dynamic_download_app_click");

        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put(KEY_TYPE, loadType);

        DataTracker.newEvent()
                .page("app")
                .app("uqulivesdk")
                .topic("log_uqulivesdk_default")
                .event("dynamic_app_load_click")
                .action("click")
                .extendInfo(params)
                .trackImmediate();
    }

    /**
     * A process-wide gate for downloading and installing the APK; the downloading flag lets only
     * one attempt run at a time, and later taps return at once until the flag is cleared.
     */
    public static class DownloadHolder {
        private static DownloadHolder instance;

        private volatile boolean downloading;

        public static synchronized DownloadHolder getInstance() {
            if (instance == null) {
                instance = new DownloadHolder();
            }
            return instance;
        }

        public synchronized void startDownload(Context context) {
            if (downloading) return;

            downloading = true;

            // The application context is used so the download callback does not keep the
            // fragment's host alive.
            final Context appContext = context.getApplicationContext();

            final String downloadDir = appContext.getFilesDir() + File.separator + "uqu_mediate_down";

            File downloadDirFile = new File(downloadDir);
            // A plain file sitting at the directory path would block mkdirs, so it is deleted
            // first.
            if (downloadDirFile.exists() && !downloadDirFile.isDirectory()) {
                FileUtil.delete(downloadDirFile);
            }
            downloadDirFile.mkdirs();

            final File apkFile = new File(downloadDirFile, "uqulive.apk");
            // An APK left by an earlier download is installed directly without fetching again; the
            // finally block clears the flag even if the install throws.
            if (apkFile.exists()) {
                try {
                    AppUtil.install(appContext, apkFile.getPath());
                } finally {
                    downloading = false;
                }
                return;
            }

            // Downloads to apkFile's path; the Throwable callback clears the flag, and the b
            // callback starts the install and then clears the flag.
            QDown.a(APK_URL, apkFile.getAbsolutePath()).a(new IDownCallback() {
                @Override
                public void a(String res) {
                }

                @Override
                public void a(Throwable e) {
                    DownloadHolder.this.downloading = false;
                }

                @Override
                public void a(long pageTag, long total) {
                }

                @Override
                public void b(String response) {
                    try {
                        AppUtil.install(appContext, apkFile.getPath());
                    } finally {
                        downloading = false;
                    }
                }
            });
        }

    }

}
