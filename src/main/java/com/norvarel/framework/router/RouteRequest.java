package com.norvarel.framework.router;

/**
 * Minimal copy for the plugin branch (owner: router).
 */
public class RouteRequest {
}
