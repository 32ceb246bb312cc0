// Stand-in for com.vector.update_app.HttpManager (update-app library): the app's downloader of the new APK.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {

    void download(String url, String path, String fileName, FileCallback callback);

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
