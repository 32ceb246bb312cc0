/*
 * The four states a page's loading view can switch between.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * 页面加载状态
 */
public enum HHSoftLoadStatus {
    LOADING, SUCCESS, FAILED, NODATA
}
