package com.mirodor.classmate.yjt.publish.view;

import android.support.v4.view.ViewPager;

final class ImageZoomPageListener implements ViewPager.OnPageChangeListener {
    final ImageZoomActivity activity;

    ImageZoomPageListener(ImageZoomActivity paramImageZoomActivity) {
        this.activity = paramImageZoomActivity;
    }

    public final void onPageScrollStateChanged(int paramInt) {
    }

    public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    public final void onPageSelected(int paramInt) {
        this.activity.position = paramInt;
    }
}
