package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.model.HomePageInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Home page and goods search.
 */
public class HomeDataManager {
    /**
     * Home data / one page of goods (HomePageInfo).
     *
     * @param keyWords      "" = none
     * @param firstClassID  "0" = all
     * @param secondClassID "0" = all
     * @param changeType    "0" overall, "1" sales, "2" price
     * @param orderType     "1" descending, "2" ascending
     */
    public static Call<String> home(String page, String pageSize, String keyWords, String firstClassID, String secondClassID,
                                    String changeType, String orderType, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                    BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("keyWords", keyWords);
        params.put("firstClassID", firstClassID);
        params.put("secondClassID", secondClassID);
        params.put("changeType", changeType);
        params.put("orderType", orderType);
        // All seven params are always sent, with null ones as "". A code other than 100 gives a
        // blank HomePageInfo, not null.
        return BaseNetworkUtils.postRequest(HomePageInfo.class, "homeindex", params, biConsumer, throwableBiConsumer);
    }
}
