/*
 * Handles a tap on a bucket row in the Tz flow. It first records that position as chosen on the
 * owning activity. It then opens ImageChooseTzActivity with three extras: that bucket's image
 * list, its name and the activity's canAddImageSize. The position indexes the activity's buckets
 * list directly, so that list must match the adapter's row order.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.bjq.bean.ImageBucket;

import java.io.Serializable;

final class BucketTzItemClickListener implements AdapterView.OnItemClickListener {
    final ImageBucketChooseTzActivity activity;

    BucketTzItemClickListener(ImageBucketChooseTzActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.setChosen(position);
        Intent intent = new Intent(this.activity, ImageChooseTzActivity.class);
        intent.putExtra("image_list", (Serializable) ((ImageBucket) this.activity.buckets.get(position)).images);
        intent.putExtra("buck_name", ((ImageBucket) this.activity.buckets.get(position)).name);
        intent.putExtra("can_add_image_size", this.activity.canAddImageSize);
        this.activity.startActivity(intent);
    }
}
