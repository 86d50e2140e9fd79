/*
 * Adds the qkduser module's interceptor classes to the router's name-to-class map when
 * Router.initialize loads this table.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.InterceptorTable;
import com.selvirel.video.qkduser.interceptor.LoginInterceptor;

import java.util.Map;

/**
 * The qkduser module's interceptors, named as Module_qkduserTargetInterceptors names them.
 */
public class Module_qkduserInterceptorTable implements InterceptorTable {

    @Override
    public void handle(Map<String, Class<? extends RouteInterceptor>> interceptorTable) {
        // A table loaded later that puts the same name replaces this class.
        interceptorTable.put("qkan://appLoginInterceptor", LoginInterceptor.class);
    }
}
