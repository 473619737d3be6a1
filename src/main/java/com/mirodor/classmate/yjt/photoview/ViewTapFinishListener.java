package com.mirodor.classmate.yjt.photoview;

import android.app.Activity;
import android.util.Log;

import uk.co.senab.photoviewyx.d;

final class ViewTapFinishListener implements d.f {
    final ImageLoadCallback loadingListener;

    ViewTapFinishListener(ImageLoadCallback imageLoadCallback) {
        this.loadingListener = imageLoadCallback;
    }

    @Override // uk.co.senab.photoviewyx.d.f
    public final void a() {
        Log.i("0900", "onViewTap");
        if (this.loadingListener.adapter.context != null) {
            ((Activity) this.loadingListener.adapter.context).finish();
        }
    }
}
