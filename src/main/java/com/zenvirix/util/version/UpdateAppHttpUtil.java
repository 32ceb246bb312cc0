/*
 * Serves the update library's download hook through BaseDataManager.downloadFile, saving to
 * path/fileName and reporting back through the library's FileCallback.
 */
package com.zenvirix.util.version;

import com.vector.update_app.HttpManager;
import com.zenvirix.datamanager.BaseDataManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;

import java.io.File;

/**
 * Downloads the new APK for the update library.
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // Built before the download starts so onCompleted can hand the library this same File.
        final File file = new File(path, fileName);
        // mkdirs also creates missing parent directories and does nothing when the directory
        // already exists.
        new File(path).mkdirs();
        BaseDataManager.downloadFile(url, path + "/" + fileName, new HHSoftDownloadListener() {
            @Override
            public void onCompleted() {
                callback.onResponse(file);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
