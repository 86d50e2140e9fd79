/*
 * Groups the string keys, prefixes and integer codes shared between the host and plugins; all of
 * them are static, and only DEBUG can change at runtime.
 */
package com.norvarel.qukan.plugin;

/**
 * well-known constants defination with in/out of the plugin
 *
 */
public class Constants {


    public static final String KEY_TARGET_PACKAGE = "target_package";
    public static final String KEY_TARGET_ACTIVITY = "target_activity";
    public static final String EXTRA_FRAGMENT_PACKAGE_KEY = "fragment_package";
    public static final String EXTRA_FRAGMENT_CLASS_KEY = "fragment_class";
    /**
     * 存放插件名、插件版本的property文件路径
     */
    public static final String PLUGIN_INFO_STRING_PATH = "META-INF/com.android.support_appcompat-v7.version";
    public static final String PLUGIN_INFO_KEY_NAME = "name";
    public static final String PLUGIN_INFO_KEY_VERSION = "version";
    public static final String PLUGIN_INFO_KEY_DEPS = "dependencies";
    public static final String COMPONENT_INTENT_PKGNAME_PREFIX = "com.norvarel.T_PKGNAME::";


    /**
     * Service-side category prefixes, the COMMAND and ORIGIN key strings, and the command codes.
     */
    public static class ServiceSide {

        public static final String CATEGORY_TP_PREFIX = "com.norvarel.Serv.tp.";
        public static final String CATEGORY_TC_PREFIX = "com.norvarel.Serv.tc.";
        public static final String COMMAND = "serv_command_pl";
        public static final String ORIGIN = "original_intent_pl";


        /**
         * The four command codes are the distinct values 1 to 4, so a receiver can switch on them;
         * reusing a number would make two commands indistinguishable.
         */
        public static final int EXTRA_COMMAND_START_SERVICE = 1;
        public static final int EXTRA_COMMAND_STOP_SERVICE = 2;
        public static final int EXTRA_COMMAND_BIND_SERVICE = 3;
        public static final int EXTRA_COMMAND_UNBIND_SERVICE = 4;


    }


    public static final String TAG = "qtt_plugin";
    /**
     * Not final, so any code can change it at runtime, unlike every other constant here.
     */
    public static boolean DEBUG = false;

    public static final int SEPERATE_RES = 1;
    public static final int SEPERATE_ROUTE = 2;
    @Deprecated
    public static final String KEY_IS_PLUGIN = "is_plugin";


}
