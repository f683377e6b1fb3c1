/*
 * Shows info entries two to a row, each half with a title and the entry's first image; tapping
 * either half opens that entry's article. The caller passes the full list to notifyRefresh, which
 * regroups it into pair rows that getCount, getItem and getView read, and notifyMore appends to
 * that same list and regroups all of it. The data-saving setting is read once, at construction;
 * while it is on, images are not fetched and the placeholder background stays.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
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
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoListTwoAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * True when the data-saving setting is on; it is read only in the constructor, so a later
     * change needs a new adapter.
     */
    private Boolean      issaveflowopen;
    /**
     * Holds the list passed to notifyRefresh by reference, not as a copy, so notifyMore's appends
     * also grow the caller's list.
     */
    private List<InfoListEntity.InfoEntity> refreshList;
    /**
     * Pair rows derived from refreshList; the list view counts and indexes these, not the single
     * entries.
     */
    private List<ArrayList<InfoListEntity.InfoEntity>> newlist = new ArrayList<>();

    public InfoListTwoAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen",false);
    }

    // Groups the entries into rows of two; an odd last entry gets a row of its own
    private void  getNewList(List<InfoListEntity.InfoEntity> internetlist){
        List<ArrayList<InfoListEntity.InfoEntity>> listall = new ArrayList<>();
        if(internetlist.size()%2==0){
            int columnNum = internetlist.size() / 2;
            for (int i = 0; i < columnNum; i++) {
                ArrayList<InfoListEntity.InfoEntity> list = new ArrayList<>();
                list.add(internetlist.get(i*2));
                list.add(internetlist.get(i*2+1));
                listall.add(list);
            }
        }else{
            // For an odd size, the extra row holds the last entry: 5 entries give columnNum 3 and
            // rows [0,1], [2,3], [4]. An empty list takes the even branch and yields no rows.
            int columnNum = internetlist.size() / 2 + 1;
            for (int i = 0; i < columnNum; i++) {
                ArrayList<InfoListEntity.InfoEntity> list = new ArrayList<>();
                if(i==columnNum-1){
                    list.add(internetlist.get(i*2));
                }else{
                    list.add(internetlist.get(i*2));
                    list.add(internetlist.get(i*2+1));
                }
                listall.add(list);
            }
        }
        newlist = listall;
    }

    public void notifyRefresh(List<InfoListEntity.InfoEntity> refreshList){
        this.refreshList = refreshList;
        getNewList(refreshList);
        notifyDataSetChanged();
    }

    /**
     * notifyRefresh must run first, since refreshList is null until then and addAll would throw a
     * NullPointerException. Everything is regrouped, so a lone last entry from the earlier page
     * gets paired with the first new one.
     */
    public void notifyMore(List<InfoListEntity.InfoEntity>moreList){
        refreshList.addAll(moreList);
        getNewList(refreshList);
        notifyDataSetChanged();
    }

    public List<InfoListEntity.InfoEntity> getList(){
        return refreshList;
    }

    @Override
    public int getCount() {
        return newlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a whole row of one or two entries, not a single entry.
        return newlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<InfoListEntity.InfoEntity> list = newlist.get(position);
        // Only a missing view is inflated; a recycled one keeps its old contents, so every field
        // below is set again on each call.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_twopic, parent, false);
        }
        LinearLayout leftLinear = ViewHolder.get(convertView, R.id.left_linear);
        LinearLayout rightLinear = ViewHolder.get(convertView, R.id.right_linear);
        ImageView leftImg = ViewHolder.get(convertView, R.id.left_imageView);
        ImageView rightImg = ViewHolder.get(convertView, R.id.right_imageView);
        TextView leftTv = ViewHolder.get(convertView, R.id.left_tv);
        TextView rightTv = ViewHolder.get(convertView, R.id.right_tv);
        // Each image takes half of the screen width left after a 40 dp margin, at a 3:2 shape: if
        // the screen is 1080 px and 40 dp comes to 120 px, the width is 480 and the height 320.
        int width = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) / 2;
        int height = width * 2 / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        leftImg.setLayoutParams(layoutParams);
        rightImg.setLayoutParams(layoutParams);

        final InfoListEntity.InfoEntity leftEntity = list.get(0);
        String leftTitle = leftEntity.getInfotitle();
        String leftImgurl = splitImgUrl(leftEntity.getImageurl());
        leftTv.setText(leftTitle);
        loadImage(leftImg,leftImgurl);
        if(list.size()==1){
            // INVISIBLE rather than GONE keeps the right half's space, so a lone entry stays at
            // half width; a recycled row is made VISIBLE again when it has two entries.
            rightLinear.setVisibility(View.INVISIBLE);
        }else if(list.size()==2){
            rightLinear.setVisibility(View.VISIBLE);
            final InfoListEntity.InfoEntity rightEntity = list.get(1);
            String rightTitle = rightEntity.getInfotitle();
            String rightImgurl = splitImgUrl(rightEntity.getImageurl());
            rightTv.setText(rightTitle);
            loadImage(rightImg,rightImgurl);
            rightLinear.setOnClickListener(v -> ArticleActivity.intentArticle(activity,rightEntity,""));
        }
        // Listeners are set on every bind so that a recycled row opens its current entries.
        leftLinear.setOnClickListener(v -> ArticleActivity.intentArticle(activity,leftEntity,""));
        return convertView;
    }

    /**
     * Keeps the first of a comma-separated list, so "a.jpg,b.jpg" gives "a.jpg"; null or empty
     * input gives an empty string.
     */
    private String splitImgUrl(String imageUrls) {
        String imageUrl = "";
        if (imageUrls != null && !"".equals(imageUrls)) {
            if (imageUrls.contains(",")) {
                imageUrl = imageUrls.split(",")[0];
            } else {
                imageUrl = imageUrls;
            }
        }
        return imageUrl;
    }

    private void loadImage(final ImageView imageView, String imageUrl) {
        // The placeholder background is set first, so it shows while loading and whenever the
        // fetch is skipped.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        if (!issaveflowopen) {
            ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.drawable.general_default_imagebg3_2).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(imageView, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {}
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {}
                @Override
                public void onCancelled(Callback.CancelledException cex) {}
                // Runs after both success and error and clears the placeholder background; on
                // error the failure drawable is shown as the image instead.
                @Override
                public void onFinished() {
                    imageView.setBackgroundDrawable(null);
                }
            });
        }
    }
}
