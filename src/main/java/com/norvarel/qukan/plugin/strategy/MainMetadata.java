package com.norvarel.qukan.plugin.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory form of the main_metadata file: header values and the records that match the
 * runtime fingerprint.
 */
public class MainMetadata {

    public int bom;
    public int softwareVersion;
    public List<MetadataLink> serializedLinkList = new ArrayList<>();

    /**
     * An empty metadata with the header values the resolver writes and accepts.
     */
    public static MainMetadata newMainMetadata() {
        MainMetadata mainMetadata = new MainMetadata();
        mainMetadata.bom = 169815765;
        mainMetadata.softwareVersion = 131072;
        return mainMetadata;
    }

    public static class MetadataLink {
        public String runtimeFingerprint;
        public String pluginName;
        public String pluginVersion;
        public String hostVersion;
    }

    /**
     * One record as written: the allocate size, then each string as a size and its bytes.
     */
    public static class MetadataSerializedLink {
        public int allocateByteSize;
        public byte[] fingerprint;
        public int fingerprintSerializeSize;
        public byte[] name;
        public int nameSerializeSize;
        public byte[] version;
        public int versionSerializeSize;
        public byte[] hostVerison;
        public int hostVersionSerializeSize;
    }
}
