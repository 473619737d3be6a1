/*
 * Stand-in for the RongCloud IM kit's image viewer (io.rong.imkit.tools.PhotoFragment): shows the
 * thumbnail, then fetches the photo (a remote one into the cache directory) and shows it.
 */
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFragment extends Fragment {
    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    private void show(Bitmap shown) {
        bitmap = shown;
        if (imageView != null) {
            imageView.setImageBitmap(shown);
        }
    }

    /** Loads on a worker thread; the listener hears on the main thread. */
    public void initPhoto(final Uri photo, final Uri thumbnail, final PhotoDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = RongContext.getInstance().getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (thumbnail != null) {
                    String thumbPath = local(thumbnail, dir);
                    final Bitmap thumb = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                show(thumb);
                            }
                        }
                    });
                }
                String path = local(photo, dir);
                final Bitmap full = path == null ? null : BitmapFactory.decodeFile(path);
                final Uri saved = path == null ? null : Uri.fromFile(new File(path));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (full == null) {
                            listener.onDownloadError();
                        } else {
                            show(full);
                            listener.onDownloaded(saved);
                        }
                    }
                });
            }
        }).start();
    }

    /** The file of a uri: a file uri as is, else its download in dir; null when it can't be had. */
    private static String local(Uri uri, File dir) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(dir, "photo_" + Integer.toHexString(uri.toString().hashCode()));
        try {
            byte[] data = RongIMClient.fetch(uri.toString());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
