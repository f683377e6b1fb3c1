/*
 * Runs a keyword search screen: the user types a keyword, and the code saves it to search history
 * and asks SearchService for page 1 of matching info items, appending more pages as the list
 * scrolls. One Handler receives every asynchronous result (search pages, hot words, saved history,
 * failures) and updates the views. It uses the refresh and more flags to tell a new search from a
 * load-more. The history panel shows hot words and up to five recent keywords, and tapping either
 * only fills the edit box.
 */
package com.eldero.android.product.base.search.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.search.adapter.HistoryHotAdapter;
import com.eldero.android.product.base.search.adapter.Serch_history_listAdapter;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.base.search.model.SearchHistoryBlf;
import com.eldero.android.product.base.search.model.SearchService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class SearchInfoActivity extends BaseActivity {
    @ViewInject(R.id.proRelLayout)
    private LinearLayout proRelLayout;
    @ViewInject(R.id.list)
    public SingleLayoutListView list;
    @ViewInject(R.id.please_message)
    private TextView please_message;
    @ViewInject(R.id.search_et)
    protected EditText keywordEdit;
    @ViewInject(R.id.history_gridview)
    private GridView history_gridview;
    @ViewInject(R.id.history_list)
    private ListView history_list;
    @ViewInject(R.id.clearhistory)
    private TextView clearhistory;
    @ViewInject(R.id.searchhistory_txt)
    private TextView searchhistory_txt;
    @ViewInject(R.id.history_lin)
    private LinearLayout historylayout;
    /**
     * Index into arrayList of the last tapped row, after the header offset is removed.
     */
    protected int poi;
    private HistoryHotAdapter hotAdapter;
    protected InfoListAdapter listsAdapter;
    /**
     * arrayList holds the rows shown after a fresh search, while moreList holds only the latest
     * page delivered by the handler.
     */
    protected ArrayList<InfoListEntity.InfoEntity> arrayList = new ArrayList<InfoListEntity.InfoEntity>();
    protected ArrayList<InfoListEntity.InfoEntity> moreList = new ArrayList<InfoListEntity.InfoEntity>();
    private Serch_history_listAdapter serch_history_adapter;
    private List<HotsearchEntity> hotlist = new ArrayList<HotsearchEntity>();
    private List<HotsearchEntity> historywordlist = new ArrayList<HotsearchEntity>();
    public Handler handler;
    protected SearchService searchService;
    private SearchHistoryBlf blf;
    /**
     * Exactly one of these is set before each request: search_txtClick sets refresh, and the load
     * listener sets more. The handler reads them to decide how to finish the list and whether
     * showView replaces or appends.
     */
    protected boolean refresh = true, more = false;
    /**
     * Starts at 1 and goes back to 1 on every new search. It goes up before each load-more and
     * back down when that load fails, so a retry asks for the same page.
     */
    protected int nowpage = 1;
    /**
     * Taken from the launching intent in prepareParams, and left as an empty string when the extra
     * is missing.
     */
    private String resourceid = "";
    private String keyword = "";

    @Override
    public void setPresenter() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.search_infolist;
    }


    @Override
    protected void initView() {
        mToolbar.inflateMenu(R.menu.menu_search);
        // The toolbar search item and the keyboard's search action both lead to the same
        // search_txtClick path.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.toolbar_search) {
                search_txtClick();
            }
            return true;
        });
        //list设置是否可以加载更多
        list.setCanLoadMore(true);//设置显示加载更多
        list.setAutoLoadMore(true);//设置自动加载更多
        list.setCanRefresh(false);//设置是否可以刷新
        list.setMoveToFirstItemAfterRefresh(true);//刷新完毕滚动到第一条
        list.setDoRefreshOnUIChanged(false);//设置当界面恢复后是否自动刷新
        list.setOnItemClickListener(infolistitemClickListener);
        // Flags and page are changed before requestData, because the handler needs them when the
        // page arrives so it can append the page rather than replace the list.
        list.setOnLoadListener(() -> {
            more = true;
            refresh = false;
            nowpage++;
            requestData();
        });

        keywordEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_txtClick();
                return true;
            }
            return false;
        });
        // Tapping a hot word or a history entry only puts its text into the edit box; the user
        // still has to start the search.
        history_gridview.setOnItemClickListener((parent, view, position, id) -> {
            keywordEdit.setText(hotlist.get(position).getName());
        });
        history_list.setOnItemClickListener((parent, view, position, id) -> {
            keywordEdit.setText(historywordlist.get(position).getName());
        });
        //清空历史搜索
        clearhistory.setOnClickListener(v -> {
            // The in-memory list and adapter are emptied first, so the panel looks empty even if
            // the database delete throws.
            try {
                historywordlist.clear();
                serch_history_adapter.notifyDataSetChanged(historywordlist);
                blf.deleteall();
            } catch (DbException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initData() {
        // Created without a Looper, so it runs on the thread that calls initData. Every producer
        // below posts to it, and msg.what picks the branch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SearchService.INFO_LIST) {//搜索的到的的列表数据
                    // 刷新
                    moreList = (ArrayList<InfoListEntity.InfoEntity>) msg.obj;
                    if (refresh) {
                        list.onRefreshComplete();
                        proRelLayout.setVisibility(View.GONE);
                        // An empty first page hides the progress panel and shows the "no results"
                        // text instead of a blank list.
                        if (moreList.size() <= 0) {
                            please_message.setVisibility(View.VISIBLE);
                            please_message.setText("暂无检索列表");
                        } else {
                            please_message.setVisibility(View.GONE);
                        }
                    }
                    // 加载更多
                    else if (more) {
                        list.setLoadFailed(false);
                        list.onLoadMoreComplete();
                    }
                    showView();//显示更新的数据信息
                } else if (msg.what == SearchService.HOT_LIST) {
                    hotlist = (List<HotsearchEntity>) msg.obj;
                    hotAdapter.notifyDataSetChanged(hotlist);
                } else if (msg.what == SearchHistoryBlf.HISTORY_LIST) {
                    historywordlist = (List<HotsearchEntity>) msg.obj;
                    // 只保留最近的五条搜索记录
                    for (int i = 0; i < historywordlist.size(); i++) {
                        if (i > 4) {
                            historywordlist.remove(i);
                            i--;
                        }
                    }
                    serch_history_adapter.notifyDataSetChanged(historywordlist);
                    if (historywordlist.size() > 0) {
                        clearhistory.setVisibility(View.VISIBLE);
                        searchhistory_txt.setVisibility(View.VISIBLE);
                    } else {
                        clearhistory.setVisibility(View.GONE);
                        searchhistory_txt.setVisibility(View.GONE);
                    }
                } else if (msg.what == 444) {
                    clearhistory.setVisibility(View.GONE);
                } else {
                    // 刷新
                    if (refresh) {
                        proRelLayout.setVisibility(View.GONE);
                        please_message.setVisibility(View.VISIBLE);
                        please_message.setText("暂无检索列表");
                        list.onRefreshComplete();
                    }
                    // 加载更多
                    else if (more) {
                        please_message.setVisibility(View.GONE);
                        nowpage--;
                        list.setLoadFailed(true);
                        list.onLoadMoreComplete();
                    }
                }
                super.handleMessage(msg);
            }
        };
        // The history store, both history adapters and the search service all get the same
        // handler, so it must be built first. prepareParams runs last, so resourceid is set before
        // any search.
        blf = new SearchHistoryBlf(this, handler);
        listsAdapter = new InfoListAdapter(this);
        list.setAdapter(listsAdapter);
        //热门搜索
        hotAdapter = new HistoryHotAdapter(hotlist, this, handler);
        // A ColorDrawable of 0 is fully transparent, so the grid shows no selection highlight.
        history_gridview.setSelector(new ColorDrawable(0));
        history_gridview.setAdapter(hotAdapter);
        //搜索历史记录
        serch_history_adapter = new Serch_history_listAdapter(this, handler, historywordlist);
        history_list.setAdapter(serch_history_adapter);
        searchService = new SearchService(this, handler);
        prepareParams();
    }

    public void prepareParams() {
        resourceid = getIntent().getStringExtra("resourceid");
        if (resourceid == null) {
            resourceid = "";
        }
    }

    protected AdapterView.OnItemClickListener infolistitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            //跳转信息详情 注意position的值要-1，list多了一条headerview
            poi = position - 1;
            //可能出现最后一个空的view，所以要进行size判断
            if (arrayList.size() > 0 && arrayList.size() > poi) {
                ListIntentMethod.intentActivity(SearchInfoActivity.this, arrayList.get(poi), "");
            }
        }
    };

    /**
     * Reads keyword, resourceid and nowpage as they are now, so callers must set all three before
     * calling.
     */
    public void requestData() {
        searchService.requestInfoList(keyword, resourceid, nowpage);
    }

    protected void showView() {
        // A fresh search rebuilds arrayList from the new page. Otherwise only the new page is
        // passed to the adapter to append.
        if (refresh) {
            arrayList.clear();
            arrayList.addAll(moreList);
            listsAdapter.notifyRefresh(arrayList);
        } else {
            listsAdapter.notifyMore(moreList);
        }
        listsAdapter.notifyDataSetChanged();
    }

    /**
     * 设置搜索按钮的点击事件
     */
    private void search_txtClick() {
        // Hides the soft keyboard before the search starts so the results are not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        refresh = true;
        more = false;
        keyword = keywordEdit.getText().toString();
        // There are two checks. An empty field shows search_toast_one, and text that is empty
        // after trimming (for example "   ") shows search_toast_two. Only a non-blank trimmed
        // keyword is searched.
        if (!"".equals(keyword)) {
            keyword = keyword.trim();
            if (!"".equals(keyword)) {
                HotsearchEntity entity = new HotsearchEntity();
                entity.setName(keyword);
                /** 数据库进行存储搜索的关键字 */
                blf.insertCollection(entity);

                // The history panel is swapped for the result list, and old rows are cleared
                // before the progress panel appears. Page 1 is then requested.
                historylayout.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                nowpage = 1;
                arrayList.clear();
                listsAdapter.notifyDataSetChanged();
                proRelLayout.setVisibility(View.VISIBLE);
                please_message.setVisibility(View.GONE);
                requestData();
            } else {
                Toast.makeText(SearchInfoActivity.this, getString(R.string.search_toast_two), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SearchInfoActivity.this, getString(R.string.search_toast_one), Toast.LENGTH_SHORT).show();
        }
    }
}
