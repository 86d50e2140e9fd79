/*
 * Marks ProfileActivity and AccountActivity as guarded targets by mapping each class to a
 * one-element array that holds the same login interceptor URI.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.TargetInterceptors;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.ProfileActivity;

import java.util.Map;

public class Module_qkduserTargetInterceptors implements TargetInterceptors {

    @Override
    public void handle(Map<Class<?>, String[]> interceptorTable) {
        interceptorTable.put(ProfileActivity.class, new String[]{"qkan://appLoginInterceptor"});
        interceptorTable.put(AccountActivity.class, new String[]{"qkan://appLoginInterceptor"});
    }

}
