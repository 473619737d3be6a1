package com.mirodor.classmate.yjt.publish.view;

import android.support.v4.view.ViewPager;

final class ImageZoomTzPageListener implements ViewPager.OnPageChangeListener {
    final ImageZoomTzActivity activity;

    ImageZoomTzPageListener(ImageZoomTzActivity paramImageZoomActivity) {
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
