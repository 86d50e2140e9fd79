package com.norvarel.qukan;

import android.app.Application;

public interface ComponentContext<SA extends Application, CA extends Application, T extends BuildProps, S extends BuildProps> {

    /**
     * 获取模块名称
     * @return 模块名称
     */
    String getName();

    /**
     * 获取模块版本
     * @return 模块版本
     */
    String getVersion();

    /**
     * 获取应用的ApplicationId（包名）
     * @return ApplicationId
     */
    String getPackageName();

    /**
     * 连接HostApp，以打通模块间的上下文
     * @param hostApp 对应模块的Application的应用
     * @param hostBuildProps 应用构建参数
     * @param buildFlavor 构建Flavor
     * @param buildType 构建类型
     */
    void attach(SA hostApp, S hostBuildProps, String buildFlavor, String buildType);

    String getChannel();

    /**
     * 获取app的 key
     */
    String getAppKey();

    /**
     * 是否为调试模式
     */
    boolean isDebugMode();


    /**
     * 是否允许日志打印
     */
    boolean isLoggable();

    /**
     * 获取模块对应的Application对象
     * @return 模块对应的Application对象
     */
    SA getApp();

    /**
     * 获取模块的Context包装对象
     * @return 模块包装Context
     */
    CA getWrapperContext();

    /**
     * 获取模块编译参数
     * @return 模块编译参数
     */
    T getCompProps();

    /**
     * ApplicationWrapper 编译参数
     * @return 包装的Application编译参数
     */
    S getProps();
}
