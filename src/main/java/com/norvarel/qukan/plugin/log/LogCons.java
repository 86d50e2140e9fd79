/*
 * Defines the string keys that callers pass as a log's selectId, grouped by plugin stage, and maps
 * each key to the numeric id that PluginLogger reports. Most nested classes build their keys by
 * suffixing a stage name, so several keys share a prefix. PluginLoadWay instead holds the int
 * codes stored in PluginLogEntity.loadWay.
 */
package com.norvarel.qukan.plugin.log;

public class LogCons {

    public static final String PROVIDE = "plugin_provide";

    /**
     * Several keys collapse to one id: "metadata" and "metadata_read" both give 0, while
     * "plugin_install_load_item" gives 2. A key with no case, such as INIT.OTHER, gives -1. A null
     * key throws NullPointerException, because a switch on a String dereferences it.
     */
    public static int mappingSelectId(String selectStr) {
        int selectId = -1;
        switch (selectStr) {

            case Metadata.NAME:
            case Metadata.READ:
                selectId = 0;
                break;

            case PluginInstall.LOAD:
                selectId = 1;
                break;
            case PluginInstall.LOAD_ITEM:
                selectId = 2;
                break;

            case PluginDownload.NAME:
            case PluginDownload.API:
                selectId = 3;
                break;
            case PluginDownload.APK:
                selectId = 4;
                break;


            case Metadata.REDUCE:
                selectId = 6;
                break;
            case PROVIDE:
                selectId = 7;
                break;
            case PluginRun.NAME:
            case PluginRun.INJECT:
                selectId = 8;
                break;
            case PluginInstall.VERIFY:
            // INSTALL has the same value as PluginInstall.NAME, so this case covers both. Case
            // labels must be distinct constants, so listing NAME as well would not compile.
            case PluginInstall.INSTALL:
                selectId = 5;
                break;

            case LogCons.INIT.NAME:
            case LogCons.INIT.DIR:
                selectId = 9;
                break;
            case PluginInstall.OPTIMIZE:
                selectId = 11;
        }

        return selectId;
    }


    /**
     * Metadata logLevel
     */
    public static final class Metadata {
        public static final String NAME = "metadata";

        public static final String READ = NAME + "_read";
        public static final String REDUCE = NAME + "_reduce";
    }

    /**
     * PluginLoadWay logLevel
     */
    public static final class PluginLoadWay {
        // start-up
        public static final int START_UP = 1;
        // version change
        public static final int EXTRA_VERSION = 2;
        // hot load
        public static final int HOT_LOAD = 3;
    }

    /**
     * PluginInstall logLevel
     */
    public static final class PluginInstall {
        public static final String NAME = "plugin_install";

        public static final String INSTALL = NAME;
        public static final String LOAD = NAME + "_load";
        public static final String LOAD_ITEM = NAME + "_load_item";
        public static final String VERIFY = NAME + "_verify";
        public static final String OPTIMIZE = "optimize";

    }

    /**
     * PluginDownload logLevel
     */
    public static final class PluginDownload {
        public static final String NAME = "plugin_download";
        public static final String API = NAME + "_api";
        public static final String APK = NAME + "_apk";
    }

    /**
     * PluginRun logLevel
     */
    public static final class PluginRun {
        public static final String NAME = "plugin";
        public static final String INJECT = NAME + "_inject";
    }

    /**
     * init logLevel
     */
    public static final class INIT {
        public static final String NAME = "init";
        public static final String DIR = NAME + "_dir";
        public static final String OTHER = NAME + "_other";

    }

}
