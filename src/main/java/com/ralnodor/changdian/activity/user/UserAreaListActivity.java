/*
 * Lets the user pick a region by descending level by level, starting from the level in the
 * "layerId" extra under the parent in "pid", and returns the chosen ids and names as the activity
 * result. getAreaList loads one level at a time into the single list the adapter shows, and caches
 * each level's answer in its own field. onItemClick records the pick for the current level, then
 * either finishes with the result when the region has no children or bumps layerId, moves pid to
 * the picked region and loads again. Back, from the system key or the top bar, climbs one level
 * using those caches and closes the page only at the starting level.
 */
package com.ralnodor.changdian.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.AreaListAdapter;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:地区列表
 **/
public class UserAreaListActivity extends HHSoftUIBaseLoadActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * 存放当前级别列表的数据集合
     **/
    private List<RegionInfo> list;

    /**
     * 存放省级列表的数据集合
     **/
    private List<RegionInfo> provinceList;
    /**
     * 存放国级列表的数据集合
     **/
    private List<RegionInfo> countryList;
    /**
     * 存放市级列表的数据集合
     **/
    private List<RegionInfo> cityList;
    /**
     * 存放区县级列表的数据集合
     **/
    private List<RegionInfo> districtList;
    /**
     * 存放乡镇级列表的数据集合
     **/
    private List<RegionInfo> townList;

    private AreaListAdapter adapter;
    /**
     * Current depth: 0 country, 1 province, 2 city, 3 district, 4 town, matching the cached lists
     * above. It starts from the "layerId" extra, which backLastLevel also reads to decide when to
     * close.
     */
    private int layerId = 0;
    /**
     * 存放当前选择地区的pid
     **/
    private String pid = "0";
    /**
     * 存放省的id
     **/
    private String provinceId = "0";
    /**
     * 存放省的名称
     **/
    private String provinceName = "";
    /**
     * 存放市的id
     **/
    private String cityId = "0";
    /**
     * 存放市的名称
     **/
    private String cityName = "";
    /**
     * 存放区县的id
     **/
    private String districtId = "0";
    /**
     * 存放区县的名称
     **/
    private String districtName = "";
    /**
     * 存放乡镇的id
     **/
    private String townId = "0";
    /**
     * 存放乡镇的名称
     **/
    private String towntName = "";

    /**
     * Guards against a second area request while one is still running; it is reset on both success
     * and failure, and when Back leaves the level that is loading.
     */
    private boolean isGettingList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getPageContext(),
                R.layout.address_activity_user_choose_area, null);
        containerView().addView(view);
        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // Entry point for loads started by the base class; onItemClick calls getAreaList directly
        // when it descends.
        getAreaList();
    }

    @Override
    public void onBackPressed() {
        // Overriding Back keeps the system key on the same path as the top-bar back button, so it
        // climbs one level instead of leaving the page.
        backLastLevel();
    }

    private void initView() {
        topViewManager().titleTextView().setText(R.string.choose_area);
        listView = findViewById(R.id.lv_uaca);
        // A missing extra starts the picker at level 0; the same extra is read again in
        // backLastLevel as the stop level.
        layerId = getIntent().getIntExtra("layerId", 0);
        // An absent or empty "pid" extra falls back to "0", the same default the field starts
        // with.
        pid = TextUtils.isEmpty(getIntent().getStringExtra("pid")) ? "0"
                : getIntent().getStringExtra("pid");
        // This one list is handed to the adapter once and afterwards only cleared and refilled, so
        // it must stay the same instance for notifyDataSetChanged to show new rows.
        list = new ArrayList<>();
        listView.setOnItemClickListener(this);
        topViewManager().backTextView().setOnClickListener(
                view -> backLastLevel());
    }

    /**
     * @Description 获取当前级别的地区列表
     * @Param []
     * @return void
     **/
    private synchronized void getAreaList() {
        // A call made while a request runs is dropped, not queued; the flag is cleared by the
        // matching response or by backLastLevel.
        if (isGettingList){
            return;
        }
        isGettingList = true;
        // Each level's response is kept in its own list so backLastLevel can show it again without
        // a new request. An answer for a level that Back has left since is dropped.
        final int requestLayerId = layerId;
        final String requestPid = pid;
        addRequestCallToMap("requestCall", UserDataManager.getAreaList(pid, layerId, (call, response) -> {
            // Compares with the values captured when the request was sent; for example a province
            // request sent at layer 1 whose answer arrives after Back reached layer 0 returns here
            // without touching the list or the flag.
            if (requestLayerId != layerId || !requestPid.equals(pid)) {
                return;
            }
            isGettingList = false;
            // Code 100 fills the list; 101 shows the empty state and any other code the failure
            // state, and in both of those the caches and visible rows stay as they were.
            if (100 == response.code) {
                list.clear();
                // The response is cast unchecked to a region list; a layer above 4 hits default,
                // so the list stays empty after the clear.
                switch (layerId) {
                    case 0:
                        countryList = (List<RegionInfo>) response.object;
                        list.addAll(countryList);
                        break;
                    case 1:
                        provinceList = (List<RegionInfo>) response.object;

                        list.addAll(provinceList);
                        break;
                    case 2:
                        cityList = (List<RegionInfo>) response.object;

                        list.addAll(cityList);
                        break;
                    case 3:
                        districtList = (List<RegionInfo>) response.object;
                        list.addAll(districtList);
                        break;
                    case 4:
                        townList = (List<RegionInfo>) response.object;
                        list.addAll(townList);
                        break;
                    default:
                        break;
                }

                // The adapter is built on the first successful answer and reused afterwards,
                // because it wraps the list itself.
                if (null == adapter) {
                    adapter = new AreaListAdapter(getPageContext(), list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> {
            // The same stale check applies to failures, so a dropped request cannot switch the
            // level on screen into the failure state.
            if (requestLayerId != layerId || !requestPid.equals(pid)) {
                return;
            }
            isGettingList = false;
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // Layer 0 records nothing, so a country pick leaves every id at "0" and every name empty
        // unless a deeper level sets them.
        switch (layerId) {
            case 1:
                provinceId = list.get(position).getRegionID();
                provinceName = list.get(position).getRegionName();
                break;
            case 2:
                cityId = list.get(position).getRegionID();
                cityName = list.get(position).getRegionName();
                break;
            case 3:
                districtId = list.get(position).getRegionID();
                districtName = list.get(position).getRegionName();
                // A district pick returns the province, city and district ids and names as the
                // result and finishes the page.
                Intent intent = new Intent();
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtId", districtId);
                intent.putExtra("districtName", districtName);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 4:
                townId = list.get(position).getRegionID();
                towntName = list.get(position).getRegionName();
                break;
            default:
                break;
        }
        // A child count of "0" marks a leaf, and every id and name gathered so far, town included,
        // goes back as the result. Otherwise the page descends, e.g. a province at layer 1 with
        // child count "12" sets layerId to 2 and pid to that province's id, then requests its
        // cities.
        if ("0".equals(list.get(position).getChildCount())) {
            Intent intent = new Intent();
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
            intent.putExtra("districtId", districtId);
            intent.putExtra("districtName", districtName);
            intent.putExtra("townId", townId);
            intent.putExtra("townName", towntName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            layerId++;
            pid = list.get(position).getRegionID();
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            getAreaList();
        }
    }

    private void backLastLevel() {
        // Comparing with the starting layer rather than 0 means a picker opened at layer 2 closes
        // from layer 2 instead of showing levels it never loaded.
        if (layerId == getIntent().getIntExtra("layerId", 0)) {
            finish();
        } else {
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            // Clearing the flag lets the restored level load again at once; any answer still
            // coming for the level left behind fails the stale check in getAreaList.
            isGettingList = false;
            list.clear();
            layerId = layerId - 1;
            // Restores the level above from its cache without a request; each cache reached here
            // was filled before the user could descend past it. A level with no case, such as 4,
            // leaves the list empty.
            switch (layerId) {
                case 0:
                    list.addAll(countryList);
                    break;
                case 1:
                    list.addAll(provinceList);
                    break;
                case 2:
                    list.addAll(cityList);
                    break;
                case 3:
                    list.addAll(districtList);
                    break;
                default:
                    break;
            }
            // The adapter is non-null here, since descending needs a click on rows the adapter
            // already displays.
            adapter.notifyDataSetChanged();
        }
    }

}
