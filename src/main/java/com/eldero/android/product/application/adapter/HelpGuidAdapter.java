/*
 * Supplies the pages of a ViewPager guide, one full-size ImageView for each drawable in a fixed
 * three-entry array. The pager asks for the count, builds each page on demand by adding a new
 * image view to the container, and later removes it again. The returned view also serves as the
 * page's key.
 */
package com.eldero.android.product.application.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.product.R;

/**
 * 新手引导的图片页
 */
public class HelpGuidAdapter extends PagerAdapter {

    /**
     * The order here is the page order; getCount and instantiateItem both read this array, so
     * adding an entry adds a page.
     */
    private static final int[] IMGS = {R.drawable.help_guide_1, R.drawable.help_guide_2, R.drawable.help_guide_3};

    private final Context context;

    public HelpGuidAdapter(Context context) {
        this.context = context;
    }

    /** 引导图(资源id), 一页一张 */
    public int[] getImgUrls() {
        return IMGS;
    }

    @Override
    public int getCount() {
        return IMGS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(IMGS[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
