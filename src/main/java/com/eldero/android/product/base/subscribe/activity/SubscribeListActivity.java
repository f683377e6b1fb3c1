/*
 * Screen for adding or removing subscriptions. A class list on the left filters the resource list
 * on the right, and tapping a resource toggles its subscription through the presenter. The
 * presenter fills three pieces of state independently: classes, all resources, and the set of
 * subscribed ids. Each callback re-renders from them, and showResources rebuilds the filtered
 * shown list from resources and classid. A set of pending ids blocks repeat taps until refreshItem
 * or resetItem reports the outcome.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeConstract;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribePresenter;
import com.eldero.android.product.listener.ListenerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;

/**
 * 添加订阅：左侧分类，右侧该分类下的栏目及订阅状态，点击栏目添加或取消订阅
 */
public class SubscribeListActivity extends BaseActivity<SubscribeConstract.Presenter> implements SubscribeConstract.View {

    private static final String LOGIN_ID = "LOGIN_ID";
    @ViewInject(R.id.subscribe_class_list)
    private ListView classListView;
    @ViewInject(R.id.subscribe_resource_list)
    private ListView resourceListView;
    @ViewInject(R.id.subscribe_progressbar)
    private ProgressBar progressBar;
    private String loginId;
    /**
     * The selected class id. Null means no filter, so every resource is shown.
     */
    private String classid;
    private List<SubscribeClassifyEntity.ClassesBean> classes = new ArrayList<>();
    private List<SubscribeEntity.ResourceBean> resources = new ArrayList<>();
    // 当前分类下显示的栏目
    private List<SubscribeEntity.ResourceBean> shown = new ArrayList<>();
    /**
     * Resource ids the user has subscribed to. They decide each row's state text and whether a tap
     * adds or cancels.
     */
    private Set<String> mineIds = new HashSet<>();
    /**
     * Resource ids with a request in flight. A tap on an id already here is ignored, so a resource
     * never has two requests running at once.
     */
    private Set<String> pending = new HashSet<>();
    /**
     * Both lists share one adapter class, and the flag chooses which list and row layout it
     * renders.
     */
    private ListAdapter classAdapter = new ListAdapter(true);
    private ListAdapter resourceAdapter = new ListAdapter(false);

    public static void intent(Activity activity, String loginId) {
        Intent intent = new Intent(activity, SubscribeListActivity.class);
        intent.putExtra(LOGIN_ID, loginId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.subscribe_list;
    }

    @Override
    public void setPresenter() {
        presenter = new SubscribePresenter();
    }

    @Override
    protected void initView() {
        loginId = getIntent().getStringExtra(LOGIN_ID);
        topTitleTv.setText(R.string.subscribe_add_title);
        classListView.setAdapter(classAdapter);
        resourceListView.setAdapter(resourceAdapter);
        classListView.setOnItemClickListener((parent, view, position, id) -> {
            classid = classes.get(position).getClassid();
            showResources();
        });
        resourceListView.setOnItemClickListener((parent, view, position, id) -> {
            // 传全部栏目中的下标，切换分类后回调仍能找到该栏目
            SubscribeEntity.ResourceBean bean = shown.get(position);
            // Set.add returns false for an id that is already pending, which drops the tap. Type 2
            // cancels when the id is already subscribed; otherwise type 1 adds.
            if (pending.add(bean.getResourceid())) {
                presenter.requstAddCates(bean.getResourceid(), loginId, mineIds.contains(bean.getResourceid()) ? 2 : 1, resources.indexOf(bean));
            }
        });
    }

    @Override
    protected void initData() {
        // queryMycates answers straight from the local table, so the state text is already correct
        // before the network replies arrive.
        presenter.queryMycates();
        presenter.requestSubClassify();
        presenter.requestBookcates("");
        presenter.requestMyCateslist(loginId);
    }

    private void showResources() {
        shown.clear();
        for (SubscribeEntity.ResourceBean bean : resources) {
            // With classid null every resource passes; otherwise only resources whose classid
            // equals it. For example, classid "a" keeps just the class-"a" resources.
            if (classid == null || classid.equals(bean.getClassid())) {
                shown.add(bean);
            }
        }
        // The class adapter is refreshed too, so the selected highlight follows classid.
        classAdapter.notifyDataSetChanged();
        resourceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showClassList(List<SubscribeClassifyEntity.ClassesBean> list) {
        classes = list;
        // An existing selection survives reloads. Only a null selection defaults to the first
        // class, and an empty list leaves it null.
        if (classid == null && !list.isEmpty()) {
            classid = list.get(0).getClassid();
        }
        showResources();
    }

    @Override
    public void showResourceList(List<SubscribeEntity.ResourceBean> list) {
        // The presenter calls this on both success and failure of the resource request (falling
        // back to local rows), so the progress bar is hidden either way.
        progressBar.setVisibility(View.GONE);
        resources = list;
        showResources();
    }

    @Override
    public void showMyList(List<SubscribeEntity.ResourceBean> list) {
        // Rebuilt from scratch on each call, so ids the presenter no longer lists stop showing as
        // added.
        mineIds.clear();
        for (SubscribeEntity.ResourceBean bean : list) {
            mineIds.add(bean.getResourceid());
        }
        resourceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorView() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void refreshItem(int position, int type) {
        String resourceid = resources.get(position).getResourceid();
        pending.remove(resourceid);
        // Type 1 marks the id as subscribed and any other type as not. The pending lock has
        // already been released just above.
        if (type == 1) {
            mineIds.add(resourceid);
        } else {
            mineIds.remove(resourceid);
        }
        resourceAdapter.notifyDataSetChanged();
        // 通知我的订阅列表重新加载
        ListenerManager.INSTANCE.subscribeNotify();
    }

    @Override
    public void resetItem(int position, int type) {
        // On failure only the pending lock is released. mineIds is left unchanged, so the row
        // keeps its old state.
        pending.remove(resources.get(position).getResourceid());
    }

    @Override
    public void showErrorMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders either the class list or the filtered resource list, reading the activity's fields
     * at draw time.
     */
    private class ListAdapter extends BaseAdapter {
        private boolean isClass;

        ListAdapter(boolean isClass) {
            this.isClass = isClass;
        }

        @Override
        public int getCount() {
            return isClass ? classes.size() : shown.size();
        }

        @Override
        public Object getItem(int position) {
            return isClass ? classes.get(position) : shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isClass) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(SubscribeListActivity.this).inflate(R.layout.subscribe_class_item, parent, false);
                }
                SubscribeClassifyEntity.ClassesBean bean = classes.get(position);
                TextView name = ViewHolder.get(convertView, R.id.subscribe_class_name);
                name.setText(bean.getClassname());
                // The class equal to classid is drawn selected; with classid null, none is.
                name.setSelected(bean.getClassid().equals(classid));
                return convertView;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(SubscribeListActivity.this).inflate(R.layout.subscribe_resource_item, parent, false);
            }
            SubscribeEntity.ResourceBean bean = shown.get(position);
            TextView name = ViewHolder.get(convertView, R.id.subscribe_item_name);
            TextView state = ViewHolder.get(convertView, R.id.subscribe_item_state);
            name.setText(bean.getResourcename());
            state.setText(mineIds.contains(bean.getResourceid()) ? R.string.subscribe_state_added : R.string.subscribe_state_add);
            return convertView;
        }
    }
}
