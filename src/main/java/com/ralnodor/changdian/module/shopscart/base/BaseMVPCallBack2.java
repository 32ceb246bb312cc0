/*
 * Callback that also carries the Retrofit call: success gets the response and failure gets the
 * thrown error.
 */
package com.ralnodor.changdian.module.shopscart.base;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import retrofit2.Call;

public interface BaseMVPCallBack2 {

    void onSuccess(Call<String> call, HHSoftBaseResponse response);

    void onFail(Call<String> call, Throwable t);
}
