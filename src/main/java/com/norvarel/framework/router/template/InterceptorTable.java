package com.norvarel.framework.router.template;

import com.norvarel.framework.router.RouteInterceptor;

import java.util.Map;

/**
 * One module's interceptors: interceptor name (as used by TargetInterceptors) to its class.
 */
public interface InterceptorTable {

    void handle(Map<String, Class<? extends RouteInterceptor>> interceptorTable);
}
