package com.mirodor.classmate.yjt.publish.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.bjq.bean.ImageItem;

final class ImageChooseItemClickListener implements AdapterView.OnItemClickListener {
    final ImageChooseActivity activity;

    ImageChooseItemClickListener(ImageChooseActivity paramImageChooseActivity) {
        this.activity = paramImageChooseActivity;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        ImageItem localImageItem = (ImageItem) this.activity.imageItems.get(paramInt);
        if (localImageItem.selected) {
            localImageItem.selected = false;
            this.activity.selectedItems.remove(localImageItem.id);
        } else {
            if (this.activity.selectedItems.size() >= this.activity.maxSelect) {
                Toast.makeText(this.activity, "最多选择" + this.activity.maxSelect + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            localImageItem.selected = true;
            this.activity.selectedItems.put(localImageItem.id, localImageItem);
        }
        this.activity.countText.setText("完成(" + this.activity.selectedItems.size() + "/" + this.activity.maxSelect + ")");
        this.activity.adapter.notifyDataSetChanged();
    }
}
