/*
 * Shows a search page with the user's saved search history and a server-provided hot-search list,
 * both drawn as tappable tags. A typed keyword, sent by the keyboard action or the search button,
 * is saved to the local database on a worker thread and passed to SearchResultActivity through
 * jumpIntent; a tapped tag goes through jumpIntent the same way. In onResume, history is read from
 * the database on a worker thread and handed back through mHandler, where processHandlerMsg
 * rebuilds the tags. Clearing history follows the same thread-then-handler path. The hot list is
 * fetched in onPageLoad and decides the page's load state.
 */
package com.ralnodor.changdian.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.db.DBManager;
import com.ralnodor.changdian.model.SearchInfo;
import com.ralnodor.changdian.utils.BaseWeakHandler;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.List;

public class SearchActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView backImageView, clearHistoryImageView;
    private EditText contentEditText;
    /**
     * 初始化数据--获取用id
     */
    private String userID;

    /**
     * 搜索历史
     */
    private FlexboxLayout flexboxLayout;


    /**
     * 存储搜索关键字
     */
    private List<String> list;
    /**
     * 搜索
     */
    private TextView searchTextView;

    /**
     * Search scope from the launching intent's "type" extra. History is saved, read and deleted
     * per user and per this value, and jumpIntent forwards class IDs only when it is not "1".
     */
    private String type;
    private FlexboxLayout hotFlexboxLayout;
    private LinearLayout hotLinearLayout;
    /**
     * Hot-search entries from the last response with code 100; each hot tag stores its index into
     * this list.
     */
    private List<SearchInfo> hotSearchList;

    /**
     * Message codes handled in processHandlerMsg: 0 rebuilds the history tags from list, and 2
     * empties them after a database delete.
     */
    private static final int GET_SEARCH_LIST = 0;
    private static final int DELTE_SEARCH_HISTORY = 2;

    /**
     * 全局handler用于UI的刷新
     */
    private BaseWeakHandler<Activity> mHandler = new BaseWeakHandler<Activity>(this) {
        @Override
        public void processHandlerMessage(Message msg) {
            processHandlerMsg(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // The default top bar is removed because the inflated layout has its own back button and
        // search field.
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListener();
        // The page starts in the LOADING state; onPageLoad moves it to SUCCESS or FAILED when the
        // hot-search request ends.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View v = View.inflate(getPageContext(), R.layout.activity_search, null);
        backImageView = v.findViewById(R.id.iv_search_back);
        contentEditText = v.findViewById(R.id.et_search_key_word);
        searchTextView = v.findViewById(R.id.tv_index_search);
        clearHistoryImageView = v.findViewById(R.id.iv_search_delete);
        flexboxLayout = v.findViewById(R.id.fl_search_history);
        hotLinearLayout = v.findViewById(R.id.ll_search_hot);
        hotFlexboxLayout = v.findViewById(R.id.fl_search_hot);
        return v;
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        clearHistoryImageView.setOnClickListener(this);
        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter key-down; empty or
                // whitespace-only input shows a toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    final String value = contentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_search_content);
                    } else {
                        userID = UserInfoUtils.getUserID(getPageContext());
                        // With no user ID, history is kept under "0".
                        if (TextUtils.isEmpty(userID)) {
                            userID = "0";
                        }
                        // The insert runs on its own thread and is not awaited; jumpIntent opens
                        // the results page right away.
                        new Thread(() -> DBManager.getInstance(getPageContext()).addSearchHistory(userID, value, type)).start();
                        jumpIntent(value);
                    }
                }
                // Returns true only for an Enter key event, so IME actions such as done are
                // reported as unhandled and still get the system's default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getHotSearch", UserDataManager.getHotSearch((call, response) -> {
            int code = response.code;
            // Code 100 carries the hot list. Code 101 hides the whole hot section but still counts
            // as a successful load. Any other code, or a failed request, marks the page FAILED.
            if (100 == code) {
                hotSearchList = (List<SearchInfo>) response.object;
                setHotSearch();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == code) {
                hotLinearLayout.setVisibility(View.GONE);
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));


    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.tv_index_search:
                // Same flow as the keyboard path in initListener: trim the text, reject it if
                // empty, save it under the user ID or "0", then open the results.
                final String value = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_search_content);
                    return;
                }
                userID = UserInfoUtils.getUserID(getPageContext());
                if (TextUtils.isEmpty(userID)) {
                    userID = "0";
                }
                new Thread(() -> DBManager.getInstance(getPageContext()).addSearchHistory(userID, value, type)).start();
                jumpIntent(value);
                break;
            case R.id.iv_search_delete:
                // History is cleared only when the confirmation dialog reports the positive
                // action; the dialog is dismissed whatever the choice.
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clean_history_hint)
                        , (dialog, which) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                clean();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 获取搜索关键字
     */
    private void getSearchKeyWordsByType() {
        // Runs the database read off the main thread, stores the result in list, then posts
        // GET_SEARCH_LIST so that setTag runs through the handler.
        new Thread(() -> {
            userID = UserInfoUtils.getUserID(getPageContext());
            if (TextUtils.isEmpty(userID)) {
                userID = "0";
            }
            list = DBManager.getInstance(getPageContext()).getSearchHistoryList(userID, type);
            sendHandlerMessage(GET_SEARCH_LIST);
        }).start();
    }

    private void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    private void sendHandlerMessage(int what) {
        Message msg = getNewHandlerMessage();
        msg.what = what;
        sendHandlerMessage(msg);
    }

    private Message getNewHandlerMessage() {
        return mHandler.obtainMessage();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is dismissed for every message, whatever its code.
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_SEARCH_LIST:
                setTag();
                break;
            case DELTE_SEARCH_HISTORY:
                // After a delete, the in-memory list, the tags, the clear icon and the history
                // area are all reset without reading the database again.
                list.clear();
                flexboxLayout.removeAllViews();
                clearHistoryImageView.setVisibility(View.GONE);
                flexboxLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 热门搜索
     */
    private void setHotSearch() {
        // Old tags are removed first, so repeated calls don't stack duplicates.
        hotFlexboxLayout.removeAllViews();
        // 在父容器中每个子元素之间添加间距
        final int margin = HHSoftDensityUtils.dip2px(getPageContext(), 5);
        if (hotSearchList != null && hotSearchList.size() > 0) {
            hotFlexboxLayout.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every tag: no left or top margin, a right margin of
            // three times the 5 dp unit and a bottom margin of twice it, which gives 15 dp to the
            // right and 10 dp below.
            params.setMargins(0, 0, margin * 3, margin * 2);
            for (int i = 0; i < hotSearchList.size(); i++) {
                // Type "2" makes the listener read the keyword from hotSearchList.
                OnSingleClickListener clickListener = new OnSingleClickListener("2");
                TextView tv = new TextView(getPageContext());
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                tv.setPadding(margin * 2, margin, margin * 2, margin);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_bg_gray_low_10);
                tv.setOnClickListener(clickListener);
                tv.setText(hotSearchList.get(i).getHotName());
                // The tag stores the item's position, which OnSingleClickListener uses to look the
                // keyword up again.
                tv.setTag(i);
                hotFlexboxLayout.addView(tv, params);
            }
        } else {
            hotFlexboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 此方法是用于设置TextView的标签
     */
    private void setTag() {
        flexboxLayout.removeAllViews();
        // 在父容器中每个子元素之间添加间距
        final int margin = HHSoftDensityUtils.dip2px(getPageContext(), 5);
        // 绑定数据
        if (list != null && list.size() > 0) {
            // The clear icon shows only when there is at least one history entry; a null or empty
            // list hides both the icon and the history area.
            flexboxLayout.setVisibility(View.VISIBLE);
            clearHistoryImageView.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置每行或每列的 右间距和底部间距，使相邻的子元素不会紧贴在一起
            params.setMargins(0, 0, margin * 3, margin * 2);
            for (int i = 0; i < list.size(); i++) {
                OnSingleClickListener clickListener = new OnSingleClickListener("1");
                TextView tv = new TextView(getPageContext());
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                tv.setPadding(margin * 2, margin, margin * 2, margin);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_bg_gray_low_10);
                tv.setOnClickListener(clickListener);
                // The label is trimmed, but the click handler reads the untrimmed entry from list.
                tv.setText(list.get(i).trim());
                tv.setTag(i);
                flexboxLayout.addView(tv, params);
            }
        } else {
            clearHistoryImageView.setVisibility(View.GONE);
            flexboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param type 1：历史记录，2：热门搜索
     */
    private class OnSingleClickListener implements View.OnClickListener {

        /**
         * Selects the source list: "1" reads history from list, and any other value reads
         * hotSearchList.
         */
        private String type;

        public OnSingleClickListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The view tag is the index set when the tag was built. Both lists and their tags are
            // rebuilt together, which keeps the index matched to the current list.
            int position = (Integer) v.getTag();
            String keyword = "";
            if ("1".equals(type)) {
                keyword = list.get(position);
            } else {
                keyword = hotSearchList.get(position).getHotName();
            }
            jumpIntent(keyword);
        }
    }

    /**
     * Uses the userID field as last set by a history load or a search. The delete runs on a worker
     * thread, and DELTE_SEARCH_HISTORY is posted only after it returns.
     */
    private void clean() {
        new Thread(() -> {
            DBManager.getInstance(getPageContext()).deleteSearchHistoryByType(userID, type);
            Message msg = getNewHandlerMessage();
            msg.what = DELTE_SEARCH_HISTORY;
            sendHandlerMessage(msg);
        }).start();
    }

    private void jumpIntent(String keyword) {
        // Writing the keyword into the field keeps the search box in step with a tapped tag, and
        // the cursor moves to its end.
        contentEditText.setText(keyword);
        contentEditText.setSelection(keyword.length());
        Intent intent = new Intent(getPageContext(), SearchResultActivity.class);
        // Both branches send the trimmed keyword. When type is not "1", the first and second class
        // IDs from this page's own intent are passed on too, and they may be null.
        if ("1".equals(type)) {
            intent.putExtra("keyWords", contentEditText.getText().toString().trim());
        } else {
            intent.putExtra("keyWords", contentEditText.getText().toString().trim());
            intent.putExtra("firstClassID", getIntent().getStringExtra("firstClassID"));
            intent.putExtra("secondClassID", getIntent().getStringExtra("secondClassID"));
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume, so entries saved just before the results page
        // opened appear when the user comes back.
        getSearchKeyWordsByType();
    }
}
