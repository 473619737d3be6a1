/*
 * Reuses the parent's folder list unchanged and swaps only the listeners, so folder taps and the
 * back button go to the Tz handlers.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;
import android.widget.ListView;

/** 发布通知用的相册文件夹列表 */
public class ImageBucketChooseTzActivity extends ImageBucketChooseActivity {
    @Override
    void wire(ListView list, View back) {
        list.setOnItemClickListener(new BucketTzItemClickListener(this));
        back.setOnClickListener(new BucketTzBackClickListener(this));
    }
}
