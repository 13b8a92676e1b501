/*
 * Shows one ImageView page per ReportImageItem in a ViewPager. The pager asks for each page when
 * needed; it is filled from the item's Uri by Glide, labelled with the item's name, and removed
 * again when the pager drops it. The list is kept by reference, not copied.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ems.jeffcat.model.ReportImageItem;

import java.util.List;

/**
 * A page per chosen picture, loaded by Glide off the main thread.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<ReportImageItem> reportImageList;

    public ImageSlideAdapter(Context context, List<ReportImageItem> reportImageList) {
        this.mContext = context;
        this.reportImageList = reportImageList;
    }

    @Override
    public int getCount() {
        return reportImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view itself as its key, so identity is the whole
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // Keeps the picture's aspect ratio when the view is sized to it.
        imageView.setAdjustViewBounds(true);
        Glide.with(mContext).load(reportImageList.get(position).getImageUri()).into(imageView);
        imageView.setContentDescription(reportImageList.get(position).getItemName());
        // The pager does not add the page itself, so it must be added to the container before it
        // is returned.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
