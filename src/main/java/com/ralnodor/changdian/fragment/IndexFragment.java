/*
 * On creation, requests the address for a fixed place name and ignores both the response and any
 * failure.
 */
package com.ralnodor.changdian.fragment;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.ralnodor.changdian.datamanager.IndexDataManager;

public class IndexFragment extends HHSoftUIBaseFragment {
    @Override
    protected void onCreate() {

        IndexDataManager.getAddressByName("河南省郑州市管城区",((call, response) -> {

        }),((call, t) -> {

        }));
    }
}
