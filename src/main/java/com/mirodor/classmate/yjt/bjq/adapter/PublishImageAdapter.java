/*
 * Backs the publish screen's image grid. It holds its own copy of the chosen ImageItems and draws
 * each as an 80dp square loaded from its file path. It appends an "add" cell while fewer than six
 * are chosen, and updateData replaces the copy and redraws.
 */
package com.mirodor.classmate.yjt.bjq.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.AlbumHelper;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 发布界面的图片格子：已选图片，少于6张时最后一格是“添加” */
public class PublishImageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A copy of the caller's list; changes to that list show only after updateData.
     */
    private final List images = new ArrayList();

    public PublishImageAdapter(Context context, List list) {
        this.context = context;
        images.addAll(list);
        AlbumHelper.initImageLoader(context);
    }

    public void updateData(List list) {
        images.clear();
        images.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 images give 4 cells, the last being "add"; 6 images give 6 cells and no add
        // cell.
        return images.size() < 6 ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so callers get null for it.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View cell;
        if (position < images.size()) {
            // A recycled view is reused only when it is the widget type this cell needs; otherwise
            // a new one is made.
            ImageView iv = view instanceof ImageView ? (ImageView) view : new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("file://" + ((ImageItem) images.get(position)).imagePath, iv);
            cell = iv;
        } else {
            TextView add = view instanceof TextView ? (TextView) view : new TextView(context);
            add.setText("添加图片");
            add.setGravity(Gravity.CENTER);
            add.setBackgroundResource(R.drawable.circle_button);
            cell = add;
        }
        // 80dp in pixels: at density 2.0 this is 160.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return cell;
    }
}
