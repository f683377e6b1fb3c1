/*
 * Shows the signed-in user's subscribed resources in a list and lets them open, pin or remove each
 * one. Callers start it through intent(), which passes a login id that initView reads back.
 * initView wires the toolbar menu, the list and the add button, and initData asks the presenter
 * for data. The presenter answers through the View callbacks, which fill the adapter and switch
 * between the list and the empty layout. A long press stores the row index in poi, and that index
 * is read again when the removal finishes in refreshItem.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.subscribe.adapter.SubscribeMyListAdapter;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeConstract;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.listener.ListenerManager;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 已订阅信息列表
 */
public class SubscribeMyListActivity extends BaseActivity<SubscribeConstract.Presenter> implements SubscribeConstract.View {

    /**
     * Extra key shared by intent(), which writes the login id, and initView, which reads it.
     */
    private static final String LOGID_ID = "LOGID_ID";
    @ViewInject(R.id.my_subscribe_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.my_subscribe_info_list)
    public SingleLayoutListView listview;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodatalayout;
    @ViewInject(R.id.my_subscribe_add)
    private TextView addTv;
    private SubscribeMyListAdapter mAdapter;
    private AlertDialog mAlertDialog;
    private String loginId;
    /**
     * Adapter-list index of the last long-pressed row, read when the removal request is sent and
     * again in refreshItem.
     */
    private int poi;

    public static void intent(Activity activity, String loginId) {
        Intent intent = new Intent();
        intent.putExtra(LOGID_ID, loginId);
        intent.setClass(activity, SubscribeMyListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.subscribe_my_infolist;
    }

    @Override
    protected void initView() {
        // getStringExtra gives null when the activity was started without this extra.
        loginId = getIntent().getStringExtra(LOGID_ID);
        mToolbar.inflateMenu(R.menu.menu_subscribe);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.subscribe_add) {
                SubscribeListActivity.intent(this, loginId);
            }
            return true;
        });
        topTitleTv.setText(R.string.subscribe_my_title);
        progressBar.setVisibility(View.VISIBLE);
        // Paging and pull-to-refresh are off, so rows come only from showMyList.
        listview.setCanLoadMore(false);
        listview.setAutoLoadMore(false);
        listview.setCanRefresh(false);
        mAdapter = new SubscribeMyListAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemLongClickListener((parent, view, position, id) -> {
            // Subtracting one turns the list view position into the adapter index, e.g. position 1
            // gives index 0; the tap handler below does the same.
            poi = position - 1;
            showDialog(mAdapter.getList().get(poi));
            return true;
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            SubscribeEntity.ResourceBean entity = mAdapter.getList().get(position - 1);
            ColumnEntity.ResourceEntity resourceEntity = new ColumnEntity.ResourceEntity();
            resourceEntity.setResourceId(entity.getResourceid());
            resourceEntity.setResourceName(entity.getResourcename());
            resourceEntity.setResourceType(entity.getResourcetype());
            resourceEntity.setCommonType(entity.getCommontype());
            resourceEntity.setHudongType(entity.getHudongtype());
            resourceEntity.setHudongUrl(entity.getHudongurl());
            resourceEntity.setIslogin(entity.getIslogin());
            resourceEntity.setBannerid(entity.getBannerid());
            resourceEntity.setWeibotype(entity.getWeibotype());
            resourceEntity.setIssearch(Integer.valueOf(entity.getIssearch()));
            WrapFragmentActivity.intent(this, resourceEntity);
        });
        addTv.setOnClickListener(v -> SubscribeListActivity.intent(this, loginId));
    }

    @Override
    protected void initData() {
        // The listener re-runs queryMycates whenever it fires, so the list can change while this
        // screen stays open.
        presenter.queryMycates();
        presenter.requestBookcates("");
        presenter.requestSubClassify();
        presenter.requestMyCateslist(loginId);
        ListenerManager.INSTANCE.setSubscribeListener(() -> presenter.queryMycates());
    }

    @Override
    public void setPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    public void showClassList(List<SubscribeClassifyEntity.ClassesBean> list) {

    }

    @Override
    public void showResourceList(List<SubscribeEntity.ResourceBean> list) {
        // The resource list is not shown here; its arrival only triggers a new query of the user's
        // own list.
        presenter.queryMycates();
    }

    @Override
    public void showMyList(List<SubscribeEntity.ResourceBean> list) {
        // showErrorView runs after every update to hide the spinner and pick the empty or filled
        // state.
        mAdapter.notifyChanged(list);
        showErrorView();
    }

    /**
     * Despite its name, this only sets the loading and empty state: the no-data layout shows when
     * the adapter list is empty, e.g. after the last row is removed.
     */
    @Override
    public void showErrorView() {
        progressBar.setVisibility(View.GONE);
        if (mAdapter.getList().size() > 0) {
            nodatalayout.setVisibility(View.GONE);
        } else {
            nodatalayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshItem(int position, int type) {
        // Removes the row at poi, not at the position argument, so poi must still point at the
        // long-pressed row.
        mAlertDialog.dismiss();
        mAdapter.getList().remove(poi);
        mAdapter.notifyDataSetChanged();
        showErrorView();
    }

    @Override
    public void resetItem(int position, int type) {
        // No rows change here; the dialog is only closed.
        mAlertDialog.dismiss();
    }

    @Override
    public void showErrorMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showDialog(SubscribeEntity.ResourceBean entity) {
        // A new dialog is built on each long press, and the field then holds the newest one for
        // refreshItem and resetItem to dismiss.
        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        Window window = mAlertDialog.getWindow();
        // The dialog is shown first, and its window content is replaced afterwards, so the custom
        // layout below is what appears.
        mAlertDialog.show();
        if (window != null) {
            window.setContentView(R.layout.subscribe_dialog);
            window.setGravity(Gravity.CENTER);
            // Clearing this flag lets the dialog window work with the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager windowManager = this.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 85% of the screen width, e.g. 1080 px gives 918 px.
            lp.width = (int) (metrics.widthPixels * 0.85);
            window.setAttributes(lp);
            TextView titleName = (TextView) window.findViewById(R.id.dialog_title);
            TextView stick = (TextView) window.findViewById(R.id.dialog_stick);
            TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
            ProgressBar progress = (ProgressBar) window.findViewById(R.id.dialog_progressbar);
            titleName.setText(entity.getResourcename());
            // A non-zero topid marks a pinned item, so the button offers to unpin it.
            if (entity.getTopid() != 0) {
                stick.setText(R.string.subscribe_top_cancle);
            } else {
                stick.setText(R.string.subscribe_top);
            }
            // Sends the toggle, re-queries the list and closes the dialog at once, without waiting
            // for the result.
            stick.setOnClickListener(v -> {
                if (entity.getTopid() != 0) {
                    presenter.stickItem(entity.getResourceid(), false);
                } else {
                    presenter.stickItem(entity.getResourceid(), true);
                }
                presenter.queryMycates();
                mAlertDialog.dismiss();
            });
            cancle.setOnClickListener(v -> {
                // Outside taps can no longer cancel the dialog while the request runs; refreshItem
                // or resetItem closes it later.
                mAlertDialog.setCanceledOnTouchOutside(false);
                progress.setVisibility(View.VISIBLE);
                presenter.requstAddCates(entity.getResourceid(), loginId, 2, poi);
            });
        }
    }
}
