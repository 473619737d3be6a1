package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ImageChooseConfirmListener implements View.OnClickListener {
    final ImageChooseActivity activity;

    ImageChooseConfirmListener(ImageChooseActivity paramImageChooseActivity) {
        this.activity = paramImageChooseActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity, PublishActivity.class);
        localIntent.putExtra("image_list", new ArrayList(this.activity.selectedItems.values()));
        localIntent.setFlags(67108864);
        this.activity.startActivity(localIntent);
        this.activity.finish();
    }
}
