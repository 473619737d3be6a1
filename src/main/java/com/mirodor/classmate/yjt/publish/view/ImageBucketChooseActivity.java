/*
 * Shows the device's album folders as a list, each row showing the folder name, its image count
 * and its first image as a thumbnail. onCreate starts the image loader, loads the folders through
 * AlbumHelper and builds an inline adapter over them. wire then hands list clicks and the back
 * button to separate listener classes that receive this activity. setChosen records which row is
 * picked and redraws the list so that row shows as selected.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.AlbumHelper;
import com.mirodor.classmate.yjt.bjq.bean.ImageBucket;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 相册文件夹列表，点一个文件夹进入选图 */
public class ImageBucketChooseActivity extends Activity {
    List buckets;
    /**
     * How many more images may be added, read from the can_add_image_size extra; 6 when the extra
     * is absent.
     */
    int canAddImageSize;
    /**
     * -1 means no row is selected, so no row is marked until setChosen runs.
     */
    private int chosen = -1;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        // Must run before any row is drawn, because the adapter calls
        // ImageLoader.getInstance().displayImage, which needs an initialized loader.
        AlbumHelper.initImageLoader(this);
        canAddImageSize = getIntent().getIntExtra("can_add_image_size", 6);
        buckets = AlbumHelper.getBuckets(this);
        adapter = new BaseAdapter() {
            public int getCount() {
                return buckets.size();
            }

            public Object getItem(int position) {
                return buckets.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row view is reused as it is; only a null view causes a new row to be
                // inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
                }
                ImageBucket bucket = (ImageBucket) buckets.get(position);
                ((TextView) view.findViewById(R.id.iib_name)).setText(bucket.name + "（" + bucket.images.size() + "）");
                ImageLoader.getInstance().displayImage("file://" + ((ImageItem) bucket.images.get(0)).imagePath,
                        (ImageView) view.findViewById(R.id.iib_image));
                // Set on every bind, because a recycled view keeps the selected state of the row
                // it showed before.
                view.setSelected(position == chosen);
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.aibc_list);
        list.setAdapter(adapter);
        wire(list, findViewById(R.id.aibc_back));
    }

    void wire(ListView list, View back) {
        list.setOnItemClickListener(new BucketItemClickListener(this));
        back.setOnClickListener(new BucketBackClickListener(this));
    }

    void setChosen(int position) {
        chosen = position;
        // Redraws all rows so the old row loses its selected look and the new row gains it.
        adapter.notifyDataSetChanged();
    }
}
