/*
 * Closes the image viewer when the user taps a loaded image, by finishing the adapter's context.
 */
package com.mirodor.classmate.yjt.photoview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ViewTapFinishListener implements PhotoViewAttacher.OnViewTapListener {
    final ImageLoadCallback loadingListener;

    ViewTapFinishListener(ImageLoadCallback imageLoadCallback) {
        this.loadingListener = imageLoadCallback;
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        Log.i("0900", "onViewTap");
        // The cast requires that the adapter was created with an Activity as its context, as
        // ViewPagerActivity does.
        if (this.loadingListener.adapter.context != null) {
            ((Activity) this.loadingListener.adapter.context).finish();
        }
    }
}
