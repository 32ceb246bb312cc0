/*
 * Download listener with one callback for success and one for failure that carries a message.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * 文件下载监听
 */
public interface HHSoftDownloadListener {
    void onCompleted();

    void onError(String msg);
}
