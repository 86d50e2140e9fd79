/*
 * Resolves router URIs to plugin fragment class names from a fixed copy of a mapping. It builds
 * those fragments through the plugin framework, using the owning plugin's package name to locate
 * the plugin.
 */
package com.norvarel.qukan.plugin.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class InjectionRouterMatcher implements PluginFragmentExplicitMatcher {
  private String name;
  private String packageName;
  private Map<String, String> pluginFragmentMapping;

  InjectionRouterMatcher(String name, String packageName, Map<String, String> mapping) {
    this.name = name;
    this.packageName = packageName;
    // ConcurrentHashMap throws NullPointerException on a null key or value, so such a mapping
    // fails here at construction.
    this.pluginFragmentMapping = new ConcurrentHashMap<>(mapping);
  }

  @Override
  public String match(Context context, Uri uri, RouteRequest request) {
    if (uri != null && !TextUtils.isEmpty(pluginFragmentMapping.get(uri.toString()))) {
      return pluginFragmentMapping.get(uri.toString());
    }
    return null;
  }

  @Override
  public Object generate(String fqcn, Bundle args) {
    // Without a package name the plugin cannot be located, so null is returned and only a debug
    // log records why.
    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(fqcn)) {
      PluginLogUtil.d("qtt_plugin", "router generate class error with: " + packageName + " class: " + fqcn);
      return null;
    }

    return PluginFramework.getFragment(packageName, fqcn, args);
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("InjectionRouterMatcher{");
    sb.append("name='").append(name).append('\'');
    sb.append(", packageName='").append(packageName).append('\'');
    sb.append(", pluginFragmentMapping=").append(pluginFragmentMapping);
    sb.append('}');
    return sb.toString();
  }
}
