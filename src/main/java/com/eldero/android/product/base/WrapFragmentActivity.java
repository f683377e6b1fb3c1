/*
 * Shows one channel or column on its own screen. Callers start it through one of two intent
 * helpers, and the channel travels as a serializable extra. initView then sets the title bar and
 * adds the fragment that FragmentFactory picks. A column entry is first copied into a channel
 * object, so both paths go through the same factory.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;

/**
 * 单独打开一个栏目/频道: 标题栏显示名称, 内容为FragmentFactory按类型选出的页面。
 */
public class WrapFragmentActivity extends BaseActivity {

    /**
     * The intent helper and initView share this extra key, so they must use the same name.
     */
    private static final String CHANNEL = "channel";

    /** 栏目的resourcetype取值同频道的type(见FragmentFactory) */
    public static void intent(Activity activity, ColumnEntity.ResourceEntity entity) {
        // Copies each field FragmentFactory may read, so the column behaves like a channel of the
        // same type.
        IndexFrameEntity.ChannelsBean channel = new IndexFrameEntity.ChannelsBean();
        channel.setName(entity.getResourceName());
        channel.setType(entity.getResourceType());
        channel.setResourceid(entity.getResourceId());
        // 栏目宫格/栏目管理类的栏目: 其子栏目以它的resourceid为channelid
        channel.setChannelid(entity.getResourceId());
        channel.setCommontype(entity.getCommonType());
        channel.setBannerid(entity.getBannerid());
        channel.setIssearch(entity.getIssearch());
        intent(activity, channel);
    }

    public static void intent(Activity activity, IndexFrameEntity.ChannelsBean channel) {
        Intent intent = new Intent(activity, WrapFragmentActivity.class);
        // initView reads this extra back with getSerializableExtra and casts it to the channel
        // type.
        intent.putExtra(CHANNEL, channel);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wrap_fragment_activity;
    }

    @Override
    protected void initView() {
        IndexFrameEntity.ChannelsBean channel = (IndexFrameEntity.ChannelsBean) getIntent().getSerializableExtra(CHANNEL);
        topTitleTv.setText(channel.getName());
        // 页面独占此Activity, 恢复(resume)时即收到onFirstUserVisible
        if (getSupportFragmentManager().findFragmentById(R.id.wrap_fragment_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wrap_fragment_fl, FragmentFactory.getFromIndexFrame(channel))
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setPresenter() {
    }
}
