package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * One module's targets that must pass interceptors: target class to interceptor names.
 */
public interface TargetInterceptors {

    void handle(Map<Class<?>, String[]> interceptorTable);
}
