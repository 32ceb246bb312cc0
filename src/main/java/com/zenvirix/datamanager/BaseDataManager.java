/*
 * Downloads a file over HTTP and saves it to a local path, reporting the outcome to an optional
 * listener. The streamed response body is written to disk inside the map step, which turns a
 * successful write into the saved path and a failed write into an empty string. onNext then
 * reports an empty value as an error, and otherwise completes the listener. A network or stream
 * exception skips map and onNext and reaches onError instead.
 */
package com.zenvirix.datamanager;

import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.datamanager.retrofit.ApiService;
import com.zenvirix.datamanager.retrofit.RxSchedulerHepler;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftStreamUtils;
import com.ralnodor.changdian.base.HuahanApplication;
import com.ralnodor.changdian.utils.SystemUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class BaseDataManager {
    private static final String TAG = "BaseDataManager";

    /**
     * Returns at once and delivers results later through the listener. A null listener still lets
     * the download and file write run, but nothing is reported.
     */
    public static void downloadFile(String fileUrl, final String saveFilePath, final HHSoftDownloadListener listener) {
        // With an absolute fileUrl, Retrofit's @Url replaces this base URL, so the base only
        // matters for relative URLs.
        HHSoftRetrofitManager.getInstance().
                create("http://api.sample-service.example/",
                        ApiService.class)
                .downloadFile(fileUrl)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        // An empty result marks a failed write
                        return HHSoftStreamUtils.writeStreamToFileWithListener(responseBody
                                .byteStream(), saveFilePath, responseBody
                                .contentLength(), listener) ? saveFilePath : "";
                    }
                })
                .compose(RxSchedulerHepler.<String>ioToMain())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "onSubscribe==");
                    }

                    @Override
                    public void onNext(String value) {
                        Log.i(TAG, "onNext==" + value);
                        if (null != listener) {
                            // An empty value here means the write in the map step returned false.
                            if (TextUtils.isEmpty(value)) {
                                listener.onError("");
                            } else {
                                // endsWith is case-sensitive, so only lowercase ".jpg" paths go
                                // through the album update; ".JPG" or ".jpeg" files skip it.
                                if (saveFilePath.endsWith(".jpg")) {
                                    SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), saveFilePath);
                                }
                                listener.onCompleted();
                            }
                        }
                    }

                    // Network or stream exceptions are logged and reported to the listener.
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError==" + Log.getStackTraceString(e));
                        if (null != listener) {
                            listener.onError("");
                        }
                    }

                    // Left empty because the listener is completed in onNext, which runs before
                    // this for the single emitted value.
                    @Override
                    public void onComplete() {

                    }
                });
    }

}
