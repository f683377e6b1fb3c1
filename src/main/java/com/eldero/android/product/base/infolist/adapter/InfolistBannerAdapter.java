/*
 * Feeds a looping image banner in which each page is an ImageView for one entry, chosen by the
 * page position modulo the entry count; a tap opens the entry through ListIntentMethod.
 * notifyChanged swaps in the entry list and notifyLoadPicture rereads the data-saving setting, and
 * both then ask the pager to refresh. With data saving off, the first image URL is fetched in its
 * "_big" form; with it on, only a placeholder is shown.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfolistBannerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * The data-saving flag, read at construction and again by notifyLoadPicture, and checked each
     * time a page is built.
     */
    private Boolean      issaveflowopen;
    private List<InfoListEntity.InfoEntity> list = new ArrayList<>();

    public InfolistBannerAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen",false);
    }

    public void  notifyLoadPicture(){
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen",false);
        notifyDataSetChanged();
    }

    public void notifyChanged(List<InfoListEntity.InfoEntity> changelist){
        // Keeps the caller's list by reference instead of copying it.
        list=changelist;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Effectively endless paging so the banner can loop
    @Override
    public int getCount() {
        // Zero or one entry yields no pages, so a single-entry banner shows nothing.
        return list == null || list.size() <= 1 ? 0 : Integer.MAX_VALUE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // With 3 entries, page 7 shows entry 7 % 3 = 1.
        final InfoListEntity.InfoEntity cardInfoEntity = list.get(position % list.size());
        final ImageView view = (ImageView) LayoutInflater.from(activity).inflate(R.layout.general_imageview, container, false);
        String imageUrl = cardInfoEntity.getImageurl();
        if(!issaveflowopen){
            // Only the first comma-separated URL is used, with "_middle" replaced by "_big":
            // "p_middle.jpg,q.jpg" becomes "p_big.jpg".
            if (imageUrl.contains(",")) {
                String[] imageUrls = imageUrl.split(",");
                imageUrl = imageUrls[0].replaceAll("_middle", "_big");
            }else {
                imageUrl = imageUrl.replaceAll("_middle", "_big");
            }
            view.setBackgroundResource(R.drawable.general_default_imagebg2_1);
            ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(view, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // View.setBackground exists only from API 16 on, so older devices keep the
                    // placeholder behind the loaded image.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                        view.setBackground(null);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Restores the placeholder so that a failed load still shows it.
                    view.setBackgroundResource(R.drawable.general_default_imagebg2_1);
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {}
                @Override
                public void onFinished() {}
            });
            view.setOnClickListener(v -> ListIntentMethod.intentActivity(activity,cardInfoEntity,""));
        }else{
            view.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg2_1));
            view.setOnClickListener(v -> ListIntentMethod.intentActivity(activity,cardInfoEntity,""));
        }
        // The view itself is the page key: isViewFromObject matches it by identity, and
        // destroyItem removes this same view.
        container.addView(view);
        return view;
    }

}
