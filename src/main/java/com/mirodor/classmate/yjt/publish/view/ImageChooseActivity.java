/*
 * Shows the pictures of one album folder as a grid and tracks which ones are picked, up to a
 * limit. onCreate reads the picture list, the limit and the folder title from the intent extras.
 * It clears every item's selected flag, then builds an adapter that draws each cell's check mark
 * from that flag. wire attaches the grid, back and finish listeners last, each given this activity
 * so it can reach the shared fields; a subclass can override wire to attach different listeners.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.AlbumHelper;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 一个相册文件夹里的图片，最多选 maxSelect 张 */
public class ImageChooseActivity extends Activity {
    List imageItems;
    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields the picks in the order they
     * were added.
     */
    Map selectedItems = new LinkedHashMap();
    int maxSelect;
    TextView countText;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        AlbumHelper.initImageLoader(this);
        // The "image_list" extra must be present; a missing list would be null and the loop below
        // would throw.
        imageItems = (List) getIntent().getSerializableExtra("image_list");
        // Falls back to 6 pictures when the caller gives no limit.
        maxSelect = getIntent().getIntExtra("can_add_image_size", 6);
        // Every picture starts unchecked, so the 0 in the counter below matches the grid.
        for (Object item : imageItems) {
            ((ImageItem) item).selected = false;
        }
        ((TextView) findViewById(R.id.aic_title)).setText(getIntent().getStringExtra("buck_name"));
        countText = (TextView) findViewById(R.id.aic_finish);
        // With the default limit the counter first reads "完成(0/6)".
        countText.setText("完成(0/" + maxSelect + ")");
        adapter = new BaseAdapter() {
            public int getCount() {
                return imageItems.size();
            }

            public Object getItem(int position) {
                return imageItems.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // Cells are recycled, so each call resets both the image and the check mark's
            // visibility; leaving either unset would show a stale picture's state.
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_image_choose, parent, false);
                }
                ImageItem item = (ImageItem) imageItems.get(position);
                ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) view.findViewById(R.id.iic_image));
                view.findViewById(R.id.iic_check).setVisibility(item.selected ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.aic_grid);
        grid.setAdapter(adapter);
        // wire runs after countText is assigned, because wire attaches a listener to it.
        wire(grid, findViewById(R.id.aic_back));
    }

    void wire(GridView grid, View back) {
        grid.setOnItemClickListener(new ImageChooseItemClickListener(this));
        back.setOnClickListener(new ImageChooseBackClickListener(this));
        countText.setOnClickListener(new ImageChooseConfirmListener(this));
    }
}
