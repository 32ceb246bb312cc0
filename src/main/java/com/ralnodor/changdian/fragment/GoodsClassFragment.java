/*
 * Shows one page of up to ten goods categories in a grid, taking its page number and the whole
 * home data from its arguments. It copies the slice that starts at page times ten. A tap opens the
 * sort screen with the tapped category's ID, which is found through the same page offset.
 */
package com.ralnodor.changdian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.search.SortActivity;
import com.ralnodor.changdian.adapter.goods.HomePageGoodsClassAdapter;
import com.ralnodor.changdian.model.GoodsClassInfo;
import com.ralnodor.changdian.model.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassFragment extends HHSoftUIBaseFragment{

    GridView goodsClassGridView;

    @Override
    protected void onCreate() {
        topViewManager().topView().setVisibility(View.GONE);
        View view = View.inflate(getContext(), R.layout.fragment_goods_class, null);
        goodsClassGridView = getViewByID(view,R.id.gv_goods_class);
        // The arguments must hold "page" and "homeInfo"; HomePageFragment's initGoodsClassView
        // sets both.
        int index = getArguments().getInt("page");
        HomePageInfo info = (HomePageInfo) getArguments().getSerializable("homeInfo");
        containerView().addView(view);

        List<GoodsClassInfo> goodsClassList = new ArrayList<>();
        int size = info.getGoodsClassList().size();
        // Copies entries page*10 through page*10+9 and stops after the last entry. For example,
        // with 23 categories, page 2 takes indexes 20, 21 and 22, then breaks because 22+1 equals
        // 23.
        for (int i = 0; i < 10; i++) {
            goodsClassList.add(i,info.getGoodsClassList().get(index*10+i));
            if (index*10+i+1==size)
                break;
        }
        HomePageGoodsClassAdapter adapter = new HomePageGoodsClassAdapter(getContext(),goodsClassList);
        goodsClassGridView.setAdapter(adapter);
        goodsClassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getPageContext(),SortActivity.class);
                HHSoftLogUtils.i("chen","==="+info.getGoodsClassList().get(index*10+position).getGoodsClassID());
                // position counts within this page, so adding index*10 maps it back into the full
                // category list.
                intent.putExtra("firstClassID",info.getGoodsClassList().get(index*10+position).getGoodsClassID());
                startActivity(intent);
            }
        });
    }
}
