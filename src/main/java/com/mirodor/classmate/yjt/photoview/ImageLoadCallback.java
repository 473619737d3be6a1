package com.mirodor.classmate.yjt.photoview;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.f.c;

import uk.co.senab.photoviewyx.d;

final class ImageLoadCallback extends c {
    final PhotoViewPagerAdapter adapter;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    ImageLoadCallback(PhotoViewPagerAdapter photoViewPagerAdapter, ProgressBar progressBar, ImageView imageView) {
        this.adapter = photoViewPagerAdapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override // com.b.a.b.f.a
    public final void a() {
        this.progressBar.setVisibility(0);
    }

    @Override // com.b.a.b.f.a
    public final void a(Bitmap bitmap) {
        this.progressBar.setVisibility(8);
        // Attach zoom handling; a tap on the image closes the viewer
        this.adapter.attacher = new d(this.imageView);
        this.adapter.attacher.a(ImageView.ScaleType.CENTER_INSIDE);
        this.adapter.attacher.a(new ViewTapFinishListener(this));
    }

    @Override // com.b.a.b.f.a
    public final void a(com.b.a.b.a.b failReason) {
        this.progressBar.setVisibility(8);
    }
}
