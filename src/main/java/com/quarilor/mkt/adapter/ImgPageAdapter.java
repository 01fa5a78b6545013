/*
 * Builds one ViewPager page per entry: an ImageView loaded with that app's big icon through
 * ImageLoader and the app-wide picture options. The ImageView is also the key object returned to
 * the pager, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.quarilor.mkt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ImgPageAdapter
 * 首页焦点图的适配器，每页显示一个 app 的大图
 */
public class ImgPageAdapter extends PagerAdapter {
    /**
     * Every entry must be an AppEntity, because instantiateItem casts it; getApps hands out this
     * same list.
     */
    private List<BaseEntity> apps;

    public ImgPageAdapter(List<BaseEntity> apps) {
        this.apps = apps;
    }

    public List<BaseEntity> getApps() {
        return apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the ImageView that instantiateItem returned for that page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // FIT_XY stretches the image to fill the page and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(((AppEntity) apps.get(position)).getBigIcon(), imageView, DdzsApplication.mPictureOptions);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
