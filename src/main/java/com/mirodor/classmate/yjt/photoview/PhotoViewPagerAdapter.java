/*
 * Pager adapter that shows one image URI per page. Each page is inflated from item_pager_image,
 * and the shared ImageLoader singleton fills its ImageView asynchronously. A per-page
 * ImageLoadCallback drives that page's progress bar and zoom setup. The adapter also holds the
 * context that ViewTapFinishListener finishes and the most recent PhotoViewAttacher.
 */
package com.mirodor.classmate.yjt.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mirodor.classmate.yjt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerAdapter extends PagerAdapter {
    /**
     * These options are shared by all pages. They set placeholders for empty URIs and failed
     * loads, clear the view before each load, and keep results in both the memory and disk caches.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).build();
    PhotoViewAttacher attacher;
    Context context;
    private LayoutInflater inflater;
    private List images;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public PhotoViewPagerAdapter(Context context, List list) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is copied, so later changes to the caller's list do not change the page count.
        this.images = new ArrayList();
        this.images.addAll(list);
        // ImageLoader must be initialised before displayImage is called; the default configuration
        // is used only when nothing has set it up already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View itemView = this.inflater.inflate(R.layout.item_pager_image, viewGroup, false);
        assert itemView != null;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        // Elements are cast to String, so the list must hold image URIs; anything else throws
        // ClassCastException here.
        this.imageLoader.displayImage((String) this.images.get(position), imageView, displayOptions, new ImageLoadCallback(this, (ProgressBar) itemView.findViewById(R.id.loading), imageView));
        viewGroup.addView(itemView, 0);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }
}
