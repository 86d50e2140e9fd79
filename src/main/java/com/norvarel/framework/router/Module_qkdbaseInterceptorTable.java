package com.norvarel.framework.router;

import com.norvarel.framework.router.template.InterceptorTable;
import com.selvirel.video.qkdbase.router.LoginInterceptor;

import java.util.Map;

/**
 * The app shell's interceptors by the names the modules' TargetInterceptors use.
 */
public class Module_qkdbaseInterceptorTable implements InterceptorTable {

    @Override
    public void handle(Map<String, Class<? extends RouteInterceptor>> interceptorTable) {
        interceptorTable.put("qkan://appLoginInterceptor", LoginInterceptor.class);
    }
}
