/*
 * Listener for one pager page's image load. It shows the page's progress bar while the image loads
 * and hides it on success or failure. On success it makes the image zoomable through a
 * PhotoViewAttacher stored on the adapter, whose tap listener closes the viewer.
 */
package com.mirodor.classmate.yjt.photoview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ImageLoadCallback extends SimpleImageLoadingListener {
    final PhotoViewPagerAdapter adapter;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    ImageLoadCallback(PhotoViewPagerAdapter photoViewPagerAdapter, ProgressBar progressBar, ImageView imageView) {
        this.adapter = photoViewPagerAdapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.progressBar.setVisibility(View.GONE);
        // Attach zoom handling; a tap on the image closes the viewer
        this.adapter.attacher = new PhotoViewAttacher(this.imageView);
        this.adapter.attacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.adapter.attacher.setOnViewTapListener(new ViewTapFinishListener(this));
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load gets no attacher, so that page neither zooms nor closes on tap.
        this.progressBar.setVisibility(View.GONE);
    }
}
