/*
 * Keeps the Tz zoom activity's position field equal to the selected pager page, which its delete
 * listener reads to pick the image to remove. Scroll callbacks are ignored.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.support.v4.view.ViewPager;

final class ImageZoomTzPageListener implements ViewPager.OnPageChangeListener {
    final ImageZoomTzActivity activity;

    ImageZoomTzPageListener(ImageZoomTzActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        this.activity.position = position;
    }
}
