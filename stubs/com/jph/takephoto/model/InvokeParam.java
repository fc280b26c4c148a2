// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library), which no registry serves.
package com.jph.takephoto.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A TakePhoto call held back until its permissions are checked.
 */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    /**
     * Name of the TakePhoto method called.
     */
    public String getMethod() {
        return method.getName();
    }

    /**
     * Makes the call again through the same TakePhoto.
     */
    public Object invoke() throws IllegalAccessException, InvocationTargetException {
        return method.invoke(proxy, args);
    }
}
