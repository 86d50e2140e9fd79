/*
 * Links an interface to a host object registered by name. attach stores objects under an alias.
 * callHandler returns a proxy that, on each call, finds the object attached under the interface's
 * full class name. It then invokes the public method with the same name and parameter types on
 * that object. Resolved methods are cached in a static map and checked again on every call, so a
 * replaced object or a key clash forces a new lookup. attach must run before the first call
 * through the proxy.
 */
package com.valrotor.live.sdkbridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CallHandle {
    private static CallHandle INSTANCE;
    private static Map<String, Object> sHostObjectMap = new HashMap<>();
    /**
     * Keyed by Method.hashCode, which mixes only the declaring class name and the method name, so
     * overloads share a key. The check in invoke tells them apart.
     */
    private static Map<Integer, Method> map = new HashMap<>();

    public static synchronized CallHandle ins() {
        if (INSTANCE == null) {
            INSTANCE = new CallHandle();
        }
        return INSTANCE;
    }

    /**
     * A later attach under the same alias replaces the earlier object, and existing proxies use
     * the new one on their next call.
     */
    public static void attach(String alisa, Object object) {
        sHostObjectMap.put(alisa, object);
    }

    // 返回一个代理，把接口调用转发到以接口类名 attach 的对象上
    public <T> T callHandler(final Class<T> clazz) {
        final String className = clazz.getName();
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // With nothing attached under the name, object is null and the lookup
                        // below throws NullPointerException.
                        Object object = sHostObjectMap.get(className);

                        Method targetMethod = map.get(method.hashCode());
                        if (targetMethod == null || !targetMethod.getName().equals(method.getName())
                                || !Arrays.equals(targetMethod.getParameterTypes(), method.getParameterTypes())
                                || !targetMethod.getDeclaringClass().isInstance(object)) {
                            // getMethod finds only public methods, inherited ones included. It
                            // throws NoSuchMethodException if the host object lacks a match.
                            targetMethod = object.getClass().getMethod(method.getName(), method.getParameterTypes());
                            targetMethod.setAccessible(true);
                            map.put(method.hashCode(), targetMethod);
                        }

                        boolean isStatic = (method.getModifiers() & Modifier.STATIC) > 0;
                        return targetMethod.invoke(isStatic ? null : object, args);
                    }
                });
    }
}
