/*
 * Writes, appends to and reads back a main_metadata file, and groups RemotePlugin lists by name,
 * checking the order within a group.
 */
package com.norvarel.qukan.plugin;

import com.google.gson.Gson;
import com.norvarel.qukan.plugin.strategy.MainMetadata;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Rules under the plugin job: the main_metadata file format and the version order.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * hostVersions is the raw inside of a JSON array; null leaves apply_app_version out entirely.
     */
    private static RemotePlugin plugin(String name, String version, String hostVersions) {
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"version\":\"" + version + "\""
                + (hostVersions == null ? "" : ",\"apply_app_version\":[" + hostVersions + "]") + "}", RemotePlugin.class);
    }

    @Test
    public void mainMetadataRoundTripKeepsEmptyHostVersionAndFiltersFingerprint() throws Exception {
        File file = tmp.newFile("main_metadata");
        MainMetadataResolver.setupMainMetadata(file, "fp", MainMetadataResolver.simplify("fp",
                Arrays.asList(plugin("live", "1.0.0", null), plugin("live", "1.1.0", "\"1.0.0\",\"1.0.1\""))));
        // A line for another fingerprint, which resolve must leave out.
        MainMetadataResolver.appendMetadata(file, "other-device", "live", "0.9.0", "1.0.0,");

        // Resolved with "FP" though written with "fp", so the fingerprint match is expected to
        // ignore case; the .bak path is handed in as a second file.
        MainMetadata read = MainMetadataResolver.resolve(file, new File(tmp.getRoot(), "main_metadata.bak"), "FP");
        assertEquals(2, read.serializedLinkList.size());
        // The plugin with no apply_app_version keeps an empty host version.
        assertEquals("", read.serializedLinkList.get(0).hostVersion);
        assertEquals("1.1.0", read.serializedLinkList.get(1).pluginVersion);
        // Host versions are joined with a comma after each: "1.0.0","1.0.1" gives "1.0.0,1.0.1,".
        assertEquals("1.0.0,1.0.1,", read.serializedLinkList.get(1).hostVersion);
    }

    @Test
    public void versionsOrderHighestFirstByNumber() {
        List<RemotePlugin> live = RemotePlugin.group(Arrays.asList(plugin("live", "1.9.0", null),
                plugin("live", "1.10.0", null), plugin("chat", "3.0", null), plugin("live", "0.20", null),
                plugin("live", "2.0", null))).get("live");
        List<String> versions = new ArrayList<>();
        for (RemotePlugin p : live) {
            versions.add(p.version);
        }
        // Order is numeric per part: 2.0, then 1.10.0 above 1.9.0 because 10 > 9, then 0.20; chat
        // falls into its own group.
        assertEquals(Arrays.asList("2.0", "1.10.0", "1.9.0", "0.20"), versions);
    }
}
