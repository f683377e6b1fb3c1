/*
 * Lists the locally kept favorites through an InfoListAdapter, opens one on tap and removes one on
 * long press. initData reloads the whole list from FavoriteBlf and toggles the empty text. It runs
 * again after each removal and whenever the activity restarts.
 */
package com.eldero.android.product.base.favorite.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.favorite.model.FavoriteBlf;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏：本地收藏，最新的在前；点击打开，长按取消收藏。
 */
public class FavoriteActivity extends BaseActivity<BasePresenter> {

    @ViewInject(R.id.favorite_list)
    private ListView listView;
    @ViewInject(R.id.favorite_empty)
    private TextView emptyTv;
    private InfoListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.favorite_activity;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void initView() {
        topTitleTv.setText("我的收藏");
        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ListIntentMethod.intentActivity(this, adapter.getList().get(position), ""));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            FavoriteBlf.remove(adapter.getList().get(position).getInfoId());
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
            // Reloads from storage rather than dropping one row from the adapter, so the list and
            // the empty text match what is stored.
            initData();
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        });
    }

    @Override
    protected void initData() {
        adapter.notifyRefresh(FavoriteBlf.list());
        // Checked after notifyRefresh, so the count reflects the newly loaded list.
        emptyTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从文章页返回时收藏可能已变
        initData();
    }
}
