package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * One module's routes: route uri to its Activity or Fragment class.
 */
public interface RouteTable {

    void handle(Map<String, Class<?>> routeTable);
}
