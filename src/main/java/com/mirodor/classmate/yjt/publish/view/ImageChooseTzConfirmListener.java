package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.View;

import com.mirodor.classmate.yjt.ui.PublishTzActivity;

import java.util.ArrayList;

final class ImageChooseTzConfirmListener implements View.OnClickListener {
    final ImageChooseTzActivity activity;

    ImageChooseTzConfirmListener(ImageChooseTzActivity paramImageChooseActivity) {
        this.activity = paramImageChooseActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity, PublishTzActivity.class);
        localIntent.putExtra("image_list", new ArrayList(this.activity.selectedItems.values()));
        localIntent.setFlags(67108864);
        this.activity.startActivity(localIntent);
        this.activity.finish();
    }
}
