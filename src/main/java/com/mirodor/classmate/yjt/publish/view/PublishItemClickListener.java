package com.mirodor.classmate.yjt.publish.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.Serializable;

final class PublishItemClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;

    PublishItemClickListener(PublishActivity paramPublishActivity) {
        this.activity = paramPublishActivity;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (paramInt == (PublishActivity.selectedImages == null ? 0 : PublishActivity.selectedImages.size())) {
            if (this.activity.sourcePopup == null) {
                this.activity.sourcePopup = activity.new SourcePopup(this.activity, this.activity.imageGrid);
                this.activity.setBackgroundAlpha(0.5F);
            } else {
                this.activity.sourcePopup.showAtLocation(this.activity.imageGrid, Gravity.BOTTOM, 0, 0);
                this.activity.setBackgroundAlpha(0.5F);
            }
            View localView = this.activity.getWindow().peekDecorView();
            if (localView != null) {
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        } else {
            Intent localIntent = new Intent(this.activity, ImageZoomActivity.class);
            localIntent.putExtra("image_list", (Serializable) PublishActivity.selectedImages);
            localIntent.putExtra("current_img_position", paramInt);
            this.activity.startActivity(localIntent);
        }
    }
}
