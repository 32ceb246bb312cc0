/*
 * Generic result callback: onSuccess gets the loaded value, onFail the failed server response.
 */
package com.ralnodor.changdian.module.shopscart.base;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

public interface BaseMVPCallBack<T> {
    void onSuccess(T t);

    void onFail(HHSoftBaseResponse baseResponse);
}
