package com.selvirel.video.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selvirel.util.ContextUtil;

/**
 * Start-up work of the main process (image pipeline) and of the background tasks.
 */
public class ApplicationInitializeHelper {

    private static final ApplicationInitializeHelper INSTANCE = new ApplicationInitializeHelper();
    private boolean backgroundStarted;

    public static ApplicationInitializeHelper getInstance() {
        return INSTANCE;
    }

    public void initMainProcessTasks() {
        if (!Fresco.hasBeenInitialized()) {
            // the pipeline's encoded bytes are kept in Java buffers (no native memory chunks)
            Fresco.initialize(ContextUtil.getContext(), ImagePipelineConfig.newBuilder(ContextUtil.getContext())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
    }

    public void initBackgroundTasks() {
        backgroundStarted = true;
    }
}
