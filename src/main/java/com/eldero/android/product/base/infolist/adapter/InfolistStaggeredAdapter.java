/*
 * Backs a two-column staggered grid of info items, where each cell shows a title and, unless the
 * "issetting_saveflowopen" setting is on, one network image. The item list is replaced by
 * notifyRefresh and extended by notifyMore. The setting is read into a cached flag by the
 * constructor and re-read by notifyLoadPicture. getView reads that flag and the list, and resizes
 * each image when its load succeeds.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class InfolistStaggeredAdapter extends BaseAdapter {
    /**
     * Starts empty, but notifyRefresh keeps the caller's list reference instead of copying it, so
     * a later notifyMore appends into that caller-owned list; the list passed in must be non-null,
     * since getCount calls size() on it.
     */
    private List<InfoListEntity.InfoEntity> internetlist = new ArrayList<>();
    private Activity activity;
    private SharedPreferences sharedPreferences;
    /**
     * Cached setting: true suppresses every image; it is unboxed in getView, so it must never hold
     * null.
     */
    private Boolean issaveflowopen;
    public InfolistStaggeredAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }
    /**
     * 更新是否加载图片
     */
    public void notifyLoadPicture() {
        // Re-reading here lets a change to the setting show on the next redraw without building a
        // new adapter.
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
        notifyDataSetChanged();
    }
    /**
     * 下拉刷新
     */
    public void notifyRefresh(List<InfoListEntity.InfoEntity> changelist) {
        internetlist = changelist;
        notifyDataSetChanged();
    }
    /**
     * 加载更多
     */
    public void notifyMore(List<InfoListEntity.InfoEntity> changelist) {
        internetlist.addAll(changelist);
        notifyDataSetChanged();
    }
    /**
     * 获取列表数据
     */
    public List<InfoListEntity.InfoEntity> getList(){
        return internetlist;
    }
    @Override
    public int getCount() {
        return internetlist.size();
    }
    @Override
    public Object getItem(int position) {
        return internetlist.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable across refreshes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InfoListEntity.InfoEntity information = internetlist.get(position);
        String title = information.getInfotitle();
        String imageurls = information.getImageurl();
        String imageurl = "";

        // Only the first URL of a comma-separated string is used: "a.jpg,b.jpg" gives "a.jpg",
        // while ",b.jpg" splits to an empty first entry and the image is hidden.
        if (!issaveflowopen && imageurls != null && !"".equals(imageurls)) {
            if (imageurls.contains(",")) {
                imageurl = imageurls.split(",")[0];
            } else {
                imageurl = imageurls;
            }
        }
        if (convertView == null) {
            // Inflated only when no recycled view is offered; otherwise the old cell is reused and
            // fully overwritten below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infolist_staggered_item, null);
        }
        final ImageView imageView = ViewHolder.get(convertView, R.id.news_pic);
        TextView textView = ViewHolder.get(convertView, R.id.news_title);
        textView.setText(title);
        if (!"".equals(imageurl)) {
            imageView.setVisibility(View.VISIBLE);
            XImageUtils.loadNetImage(imageurl, imageView, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // 按屏幕宽度（两列）等比调整图片尺寸
                    int width = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity,30)) / 2;
                    // Example: a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495 px wide;
                    // an 800x600 drawable then gets 495 * 600 / 800 = 371 px high.
                    int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(para);
                }
                @Override
                public void onError(Throwable throwable, boolean b) {

                }
                @Override
                public void onCancelled(CancelledException e) {

                }
                @Override
                public void onFinished() {
                }
            });
        } else {
            // Hiding the view keeps a recycled cell from showing the previous item's image space.
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
