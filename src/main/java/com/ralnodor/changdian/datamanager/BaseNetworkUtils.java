/*
 * Every public method ends in enqueue, which sends a Retrofit call asynchronously, turns the HTTP
 * reply into an HHSoftBaseResponse with parse, and posts the matching callback to the main looper.
 * Form requests go through postForm with the stored access token; uploads build their multipart
 * parts themselves. The TYPE_ constant chosen by each entry point decides how parse fills object.
 * Each method returns the Call it enqueued, so a caller can cancel it.
 */
package com.ralnodor.changdian.datamanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.base.HuahanApplication;
import com.ralnodor.changdian.constant.ConstantParam;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.zenvirix.datamanager.retrofit.ApiService;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.util.SharedPreferencesUtils;

import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * HTTP layer: POSTs a form (or a multipart upload) to {@link ConstantParam#BASE_URL} + method and
 * turns the envelope {code, msg, result} into an {@link HHSoftBaseResponse}.
 * <p>
 * ok gets every server reply whatever its code, err gets transport failures and exceptions
 * thrown by ok; both run on the main thread. code -1 = unparseable body, 100001 = non-2xx status.
 */
public class BaseNetworkUtils {
    private static final String TAG = "BaseNetworkUtils";
    /**
     * Result modes for parse: NONE leaves object null, OBJECT parses one cls, and LIST parses an
     * ArrayList of cls.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_OBJECT = 1;
    private static final int TYPE_LIST = 2;
    private static final String SOURCE_TYPE = "source_type";
    /**
     * One Gson instance is shared by every parse; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private interface FormService {
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> params, @Header("Authorization") String authorization);
    }

    /**
     * object stays null.
     */
    public static Call<String> postRequest(String method, Map<String, String> params,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> ok, BiConsumer<Call<String>, Throwable> err) {
        return postForm(null, TYPE_NONE, method, params, ok, err);
    }

    /**
     * object = cls parsed from result on code 100, a blank cls instance otherwise.
     */
    public static Call<String> postRequest(Class<?> cls, String method, Map<String, String> params,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> ok, BiConsumer<Call<String>, Throwable> err) {
        return postForm(cls, TYPE_OBJECT, method, params, ok, err);
    }

    /**
     * object = ArrayList of cls on code 100, an empty ArrayList on 101, null otherwise.
     */
    public static Call<String> postRequestForList(Class<?> cls, String method, Map<String, String> params,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse> ok, BiConsumer<Call<String>, Throwable> err) {
        return postForm(cls, TYPE_LIST, method, params, ok, err);
    }

    /**
     * Multipart upload: "source_type" as its own part, other params as text parts, one image/jpeg part
     * per files entry (part name = key, file name = the file's name). object as in postRequestForList.
     */
    public static Call<String> postRequestWithFileForList(Class<?> cls, String method, Map<String, String> params, Map<String, String> files,
                                                          BiConsumer<Call<String>, HHSoftBaseResponse> ok, BiConsumer<Call<String>, Throwable> err) {
        RequestBody sourceType = null;
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings, since a null value cannot be turned into a part
            // body.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (SOURCE_TYPE.equals(entry.getKey())) {
                // Without a source_type key in params, sourceType stays null when passed to the
                // upload call.
                sourceType = RequestBody.create(MediaType.parse("text/plain"), value);
            } else {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), value));
            }
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            // Each files value is a path; the file is read when the body is written, so an
            // unreadable path ends in err.
            File file = new File(entry.getValue());
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file)));
        }
        Call<String> call = HHSoftRetrofitManager.getInstance().create(ConstantParam.BASE_URL, ApiService.class)
                .callPostRequestMultipartURL(ConstantParam.BASE_URL + method, sourceType, parts);
        enqueue(call, cls, TYPE_LIST, ok, err);
        return call;
    }

    private static Call<String> postForm(Class<?> cls, int type, String method, Map<String, String> params,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> ok, BiConsumer<Call<String>, Throwable> err) {
        Map<String, String> fields = new HashMap<>();
        // Copies into a new map, leaving the caller's map unchanged, and maps null to an empty
        // string because Retrofit rejects null values in a @FieldMap.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            fields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Read on every call, so a token saved after login applies to the next request; an empty
        // one sends no Authorization header.
        String token = SharedPreferencesUtils.getInfo(HuahanApplication.getMyApplicationContext(), SharedPreferencesConstant.ACCESS_TOKEN);
        Call<String> call = HHSoftRetrofitManager.getInstance().create(ConstantParam.BASE_URL, FormService.class)
                .post(ConstantParam.BASE_URL + method, fields, TextUtils.isEmpty(token) ? null : token);
        enqueue(call, cls, type, ok, err);
        return call;
    }

    private static void enqueue(final Call<String> call, final Class<?> cls, final int type,
                                final BiConsumer<Call<String>, HHSoftBaseResponse> ok, final BiConsumer<Call<String>, Throwable> err) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> httpResponse) {
                final HHSoftBaseResponse response = parse(httpResponse, cls, type);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        // ok and err receive the outer call, the same instance the public method
                        // returned to its caller.
                        ok.accept(call, response);
                    } catch (Throwable e) {
                        failure(call, e, err);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> c, final Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> failure(call, t, err));
            }
        });
    }

    private static void failure(Call<String> call, Throwable t, BiConsumer<Call<String>, Throwable> err) {
        Log.i(TAG, "failure==" + Log.getStackTraceString(t));
        try {
            err.accept(call, t);
        } catch (Throwable e) {
            Log.e(TAG, "error callback failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static HHSoftBaseResponse parse(Response<String> httpResponse, Class<?> cls, int type) {
        HHSoftBaseResponse response = new HHSoftBaseResponse();
        // Starts as empty text so callers never see a null result, even on failure.
        response.result = "";
        if (!httpResponse.isSuccessful()) {
            response.code = 100001;
            response.msg = netError();
        } else {
            try {
                // A null body, or a body that is not a JSON object or lacks code, throws here or
                // below and is caught as code -1.
                JsonObject envelope = JsonParser.parseString(httpResponse.body()).getAsJsonObject();
                JsonElement result = envelope.get("result");
                JsonElement msg = envelope.get("msg");
                response.code = envelope.get("code").getAsInt();
                response.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
                if (result == null || result.isJsonNull()) {
                    result = null;
                } else {
                    // Strings are stored without JSON quotes; objects and arrays are stored as
                    // their JSON text.
                    response.result = result.isJsonPrimitive() ? result.getAsString() : result.toString();
                }
                // Example: {"code":100,"result":{"id":1}} in OBJECT mode gives an object parsed
                // from {"id":1}; code 101 or a non-object result leaves object null until the
                // blank-instance step below.
                if (TYPE_OBJECT == type && 100 == response.code && result != null && result.isJsonObject()) {
                    response.object = GSON.fromJson(result, cls);
                } else if (TYPE_LIST == type && (100 == response.code || 101 == response.code)) {
                    // In LIST mode, code 100 with a missing or non-array result also yields an
                    // empty list; other codes leave object null.
                    response.object = 100 == response.code && result != null && result.isJsonArray()
                            ? GSON.fromJson(result, TypeToken.getParameterized(ArrayList.class, cls).getType())
                            : new ArrayList<>();
                }
            } catch (Exception e) {
                Log.i(TAG, "parse==" + Log.getStackTraceString(e));
                response.code = -1;
                response.msg = netError();
                response.result = "";
                // Resets every field so a half-filled response from a failed parse is never passed
                // on.
                response.object = null;
            }
        }
        // OBJECT mode ends with a non-null object whenever cls has an accessible no-arg
        // constructor, so callers can read it without a null check; otherwise it stays null and
        // the failure is logged.
        if (TYPE_OBJECT == type && response.object == null) {
            try {
                response.object = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.i(TAG, "newInstance==" + e);
            }
        }
        return response;
    }

    private static String netError() {
        // Read from the application context so the message is available without an activity.
        return HuahanApplication.getMyApplicationContext().getString(R.string.hh_net_error);
    }
}
