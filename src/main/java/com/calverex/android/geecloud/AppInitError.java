/*
 * Error for app start-up failures: the message gets a fixed prefix, and a cause may be attached.
 */
package com.calverex.android.geecloud;

public class AppInitError extends Error {
    private static final long serialVersionUID = -5134145505260499356L;

    public AppInitError(String message) {
        this(message, null);
    }

    public AppInitError(String message, Throwable e) {
        super("【App初始化错误】" + message, e);
    }
}
