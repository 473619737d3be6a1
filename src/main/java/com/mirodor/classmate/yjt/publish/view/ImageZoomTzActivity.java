/*
 * The same viewer with the Tz page, back and delete listeners; because selectedImages is
 * overridden, removeImage and clearSelectedImages act on PublishTzActivity's list instead of
 * PublishActivity's.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirodor.classmate.yjt.ui.PublishTzActivity;

import java.util.List;

/** 发布通知用的已选图片查看界面 */
public class ImageZoomTzActivity extends ImageZoomActivity {
    @Override
    void wire(ViewPager pager, View back, View delete) {
        pager.setOnPageChangeListener(new ImageZoomTzPageListener(this));
        back.setOnClickListener(new ImageZoomTzBackClickListener(this));
        delete.setOnClickListener(new ImageZoomTzDeleteListener(this));
    }

    @Override
    List selectedImages() {
        return PublishTzActivity.selectedImages;
    }
}
