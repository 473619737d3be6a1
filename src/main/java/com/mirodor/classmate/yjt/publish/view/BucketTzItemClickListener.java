package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.bjq.bean.ImageBucket;

import java.io.Serializable;

final class BucketTzItemClickListener implements AdapterView.OnItemClickListener {
    final ImageBucketChooseTzActivity activity;

    BucketTzItemClickListener(ImageBucketChooseTzActivity paramImageBucketChooseActivity) {
        this.activity = paramImageBucketChooseActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        this.activity.selectToAd(i);
        Intent localIntent = new Intent(this.activity, ImageChooseTzActivity.class);
        localIntent.putExtra("image_list", (Serializable) ((ImageBucket) this.activity.buckets.get(i)).images);
        localIntent.putExtra("buck_name", ((ImageBucket) this.activity.buckets.get(i)).name);
        localIntent.putExtra("can_add_image_size", this.activity.canAddImageSize);
        this.activity.startActivity(localIntent);
    }
}
