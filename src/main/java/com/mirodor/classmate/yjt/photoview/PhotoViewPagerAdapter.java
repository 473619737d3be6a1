package com.mirodor.classmate.yjt.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.mirodor.classmate.yjt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoviewyx.d;

public class PhotoViewPagerAdapter extends PagerAdapter {
    public static final c_2 displayOptions = new c_2.a().a(R.drawable.ic_empty).b(R.drawable.ic_error).a().c().b().d();
    d attacher;
    Context context;
    private LayoutInflater inflater;
    private List images;
    protected d_2 imageLoader = d_2.a();

    public PhotoViewPagerAdapter(Context context, List list) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.images = new ArrayList();
        this.images.addAll(list);
        if (!d_2.a().b()) {
            d_2.a().a(e_2.a(context));
        }
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.images.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View itemView = this.inflater.inflate(R.layout.item_pager_image, viewGroup, false);
        assert itemView != null;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        this.imageLoader.a((String) this.images.get(i), imageView, displayOptions, new ImageLoadCallback(this, (ProgressBar) itemView.findViewById(R.id.loading), imageView));
        viewGroup.addView(itemView, 0);
        return itemView;
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
