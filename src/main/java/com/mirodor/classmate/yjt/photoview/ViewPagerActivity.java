/*
 * Full-screen image viewer. It reads an image list and a starting position from the launching
 * intent, hands the list to PhotoViewPagerAdapter, and opens on the given page.
 */
package com.mirodor.classmate.yjt.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mirodor.classmate.yjt.R;

import java.util.List;

public class ViewPagerActivity extends Activity {
    private PhotoViewPagerAdapter adapter;
    private int currentPosition;
    private List images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // The layout's view_pager must be a HackyViewPager, or this cast throws.
        ViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        Intent intent = getIntent();
        this.currentPosition = intent.getIntExtra("current_img_position", 0);
        this.images = (List) intent.getSerializableExtra("image_list");
        // Without an "image_list" extra there is nothing to show, so the activity closes at once.
        if (this.images == null) {
            finish();
            return;
        }
        this.adapter = new PhotoViewPagerAdapter(this, this.images);
        viewPager.setAdapter(this.adapter);
        // This is set after the adapter so the pager has pages to move to. With no
        // "current_img_position" extra, the viewer starts on the first image.
        viewPager.setCurrentItem(this.currentPosition);
    }
}
