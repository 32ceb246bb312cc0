/*
 * Retrofit endpoints whose full address is given per call through @Url.
 */
package com.zenvirix.datamanager.retrofit;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Sends a "source_type" field plus any number of prebuilt file parts.
     */
    @Multipart
    @POST
    Call<String> callPostRequestMultipartURL(@Url String url, @Part("source_type") RequestBody sourceType, @Part List<MultipartBody.Part> list);
}
