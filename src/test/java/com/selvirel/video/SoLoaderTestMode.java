package com.selvirel.video;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (META-INF/services): before Robolectric creates the manifest's Application of
 * any test or of the start harness, puts Fresco's SoLoader in its test mode (no native libraries on
 * the JVM), since the Application's start-up initialises Fresco.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
