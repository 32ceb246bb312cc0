/*
 * Single-method callback with an untyped Object argument, which the receiver must cast itself.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * 通用回调
 */
public interface HHSoftCallBack {
    void callBack(Object object);
}
