/*
 * Pages through the pictures passed in the intent, one ImageView per picture, opening at the given
 * position, with a row of dots below. images, ZoomAdapter.views and the list returned by
 * selectedImages are kept index-aligned, so removeImage drops the same index from the data lists.
 * selectedImages returns the publishing screen's static list, and a subclass can point it at
 * another screen's list. The pager, back and delete listeners are attached through wire after the
 * pager is set up.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.AlbumHelper;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 查看已选的图片，可删除 */
public class ImageZoomActivity extends Activity {
    List images;
    int position;
    LinearLayout indicatorLayout;
    ZoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_zoom);
        AlbumHelper.initImageLoader(this);
        // Copying into a new ArrayList lets removals here leave the list taken from the extra
        // untouched.
        images = new ArrayList((List) getIntent().getSerializableExtra("image_list"));
        // Without the extra the pager opens on the first picture.
        position = getIntent().getIntExtra("current_img_position", 0);
        indicatorLayout = (LinearLayout) findViewById(R.id.aiz_indicator);
        adapter = new ZoomAdapter();
        for (Object item : images) {
            ImageView iv = new ImageView(this);
            ImageLoader.getInstance().displayImage("file://" + ((ImageItem) item).imagePath, iv);
            adapter.views.add(iv);
        }
        // -1 removes nothing and only draws the dots, one per view; with three pictures, three
        // dots.
        adapter.removeItem(-1);
        ViewPager pager = (ViewPager) findViewById(R.id.aiz_pager);
        pager.setAdapter(adapter);
        // The start page is set only after the adapter exists, since ViewPager needs its pages in
        // order to select one.
        pager.setCurrentItem(position);
        wire(pager, findViewById(R.id.aiz_back), findViewById(R.id.aiz_delete));
    }

    void wire(ViewPager pager, View back, View delete) {
        pager.setOnPageChangeListener(new ImageZoomPageListener(this));
        back.setOnClickListener(new ImageZoomBackClickListener(this));
        delete.setOnClickListener(new ImageZoomDeleteListener(this));
    }

    /** 发布界面持有的已选图片 */
    List selectedImages() {
        return PublishActivity.selectedImages;
    }

    /**
     * pos must be a valid index in both images and the selected list, and both lists must hold the
     * pictures in the same order.
     */
    void removeImage(int pos) {
        images.remove(pos);
        selectedImages().remove(pos);
    }

    void clearSelectedImages() {
        selectedImages().clear();
    }

    final class ZoomAdapter extends PagerAdapter {
        /**
         * views[i] shows images[i]; removeImage and removeItem must be given the same index to
         * keep the two in step.
         */
        final List<View> views = new ArrayList<View>();

        /** 去掉一页（pos 为 -1 时不去），重画页码点 */
        void removeItem(int pos) {
            if (pos >= 0) {
                views.remove(pos);
            }
            indicatorLayout.removeAllViews();
            for (int i = 0; i < views.size(); i++) {
                View dot = new View(ImageZoomActivity.this);
                dot.setBackgroundResource(R.drawable.circle_button);
                // LayoutParams sizes and margins are in pixels, so the dots are 16 px wide with 6
                // px on each side.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.setMargins(6, 0, 6, 0);
                indicatorLayout.addView(dot, lp);
            }
        }

        public int getCount() {
            return views.size();
        }

        /**
         * The page object is the view itself, because instantiateItem returns it.
         */
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public Object instantiateItem(ViewGroup container, int pos) {
            // Each view is added when its page is created and removed in destroyItem; adding a
            // view that still had a parent would throw.
            container.addView(views.get(pos));
            return views.get(pos);
        }

        public void destroyItem(ViewGroup container, int pos, Object o) {
            container.removeView((View) o);
        }

        /**
         * POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
         * pages after a removed one move to their new indexes.
         */
        public int getItemPosition(Object o) {
            return POSITION_NONE;
        }
    }
}
