/*
 * Publishes a loaded plugin's route-to-fragment mappings and service implementations to the host's
 * router registry and service manager. The router matcher is registered first and the services
 * second. If service registration throws, the matcher is removed again before the exception
 * propagates. Both steps read maps the plugin filled while resolving its components, and a plugin
 * whose independent flags have bit 2 set is skipped entirely.
 */
package com.norvarel.qukan.plugin.framework;

import android.text.TextUtils;

import com.norvarel.framework.core.service.LazyEmptyArgsServiceCreator;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.router.MatcherRegistry;
import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.List;
import java.util.Map;

/** Injects a plugin's spi services and router matcher into the host */
class Injection {
  /**
   * Synchronized on the class, so injections of different plugins never interleave their registry
   * updates.
   */
  static synchronized void inject(LoadedPlugin plugin) throws LoadException {
    if (plugin == null) {
      return;
    }

    // Example: independent values 2 or 3 return here with nothing registered, while 0 or 1 go on
    // to register.
    if ((plugin.getIndependent() & 2) != 0) {
      return;
    }

    injectInternal(plugin);
  }

  private static void injectInternal(LoadedPlugin plugin) throws LoadException {

    InjectionRouterMatcher routerMatcher = injectRouter(plugin);

    try {
      injectSpi(plugin);
    } catch (LoadException e) {
      // Only the router step needs undoing, because a LoadException from the first pass of
      // injectSpi happens before any service has been added.
      if (routerMatcher != null) {
        revertRouterInjection(routerMatcher);
      }
      throw e;
    }
  }

  private static void injectSpi(LoadedPlugin plugin) throws LoadException {
    if (plugin == null) {
      return;
    }

    Map<String, String> spis = plugin.getSpis();
    if (spis == null || spis.isEmpty()) {
      PluginLogUtil.log("qtt_plugin", "plugin without spi.");
      return;
    }

    // Every class that would be registered is resolved before any service is added.
    for (Map.Entry<String, String> entry : spis.entrySet()) {
      // The pre-check stops at the first entry with a blank key or value. The second loop,
      // iterating the same unchanged map, returns at that entry, so entries after it are neither
      // checked nor registered.
      if (TextUtils.isEmpty(entry.getKey())
          || TextUtils.isEmpty(entry.getValue())) {
        break;
      }
      try {
        plugin.getPluginClassLoader().loadClass(entry.getValue());
      } catch (ClassNotFoundException e) {
        throw new LoadException("can't inject spi class");
      }
    }

    for (Map.Entry<String, String> entry : spis.entrySet()) {
      if (TextUtils.isEmpty(entry.getKey())
          || TextUtils.isEmpty(entry.getValue())) {
        PluginLogUtil.log(
                "qtt_plugin",
            "plugin with invalid spi, k:"
                + entry.getKey()
                + " v:"
                + entry.getValue()
                + " plugin: "
                + plugin.getPluginPackageName());
        return;
      }

      Class clazz;
      try {
        clazz = plugin.getPluginClassLoader().loadClass(entry.getValue());
      } catch (ClassNotFoundException e) {
        throw new LoadException("can't inject spi class");
      }

      // Each key is registered with a creator wrapping the plugin class; no instance of the class
      // is created in this method.
      LazyEmptyArgsServiceCreator lazyServiceCreator =
          new LazyEmptyArgsServiceCreator(clazz, false);
      QKServiceManager.add(entry.getKey(), lazyServiceCreator);

    }
  }

  private static InjectionRouterMatcher injectRouter(LoadedPlugin plugin) {
    if (plugin == null) {
      return null;
    }

    Map<String, String> fragmentMapping = plugin.getSchemeFragmentMapping();
    if (fragmentMapping == null || fragmentMapping.isEmpty()) {
      PluginLogUtil.log("qtt_plugin", "plugin without fragmentMapping.");
      return null;
    }

    // The matcher copies the mapping, so later changes to the plugin's map are not seen by the
    // router.
    InjectionRouterMatcher matcher =
        new InjectionRouterMatcher(plugin.getName(), plugin.getPluginPackageName(), fragmentMapping);
    MatcherRegistry.addPluginFragmentExplicitMatcher(matcher);
    return matcher;
  }

  private static void revertRouterInjection(InjectionRouterMatcher matcher) {
    List<PluginFragmentExplicitMatcher> matchers =
        MatcherRegistry.getPluginFragmentExplicitMatcher();
    if (matchers != null && matchers.size() > 0) {
      // Removal matches by reference, since InjectionRouterMatcher does not override equals.
      matchers.remove(matcher);
    }
  }
}
