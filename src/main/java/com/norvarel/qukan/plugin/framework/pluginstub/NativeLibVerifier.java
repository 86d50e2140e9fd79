package com.norvarel.qukan.plugin.framework.pluginstub;

/**
 * 插件native库验证器
 */
public class NativeLibVerifier {
}
