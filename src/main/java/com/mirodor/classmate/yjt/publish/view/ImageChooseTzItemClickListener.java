/*
 * Toggles selection of the tapped image in the Tz chooser. A selected item is unmarked and removed
 * from selectedItems by its id. An unselected item is marked and added under its id, unless
 * maxSelect entries are already held. In that case a limit toast is shown and nothing changes.
 * After any change the counter text and the grid are refreshed.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.bjq.bean.ImageItem;

final class ImageChooseTzItemClickListener implements AdapterView.OnItemClickListener {
    final ImageChooseTzActivity activity;

    ImageChooseTzItemClickListener(ImageChooseTzActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = (ImageItem) this.activity.imageItems.get(position);
        if (item.selected) {
            item.selected = false;
            this.activity.selectedItems.remove(item.id);
        } else {
            // The limit check applies only to adding, so deselecting always works even when the
            // map is full.
            if (this.activity.selectedItems.size() >= this.activity.maxSelect) {
                Toast.makeText(this.activity, "最多选择" + this.activity.maxSelect + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            item.selected = true;
            this.activity.selectedItems.put(item.id, item);
        }
        // For example, with 2 selected and maxSelect 6 the label reads 完成(2/6); the grid redraw
        // then shows the new selected flags.
        this.activity.countText.setText("完成(" + this.activity.selectedItems.size() + "/" + this.activity.maxSelect + ")");
        this.activity.adapter.notifyDataSetChanged();
    }
}
