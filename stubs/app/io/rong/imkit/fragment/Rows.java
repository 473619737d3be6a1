/*
 * Part of the RongCloud IM kit stand-in (the kit's list rows): a row with the user's portrait, name and a
 * line of text; portraits are fetched once on a worker thread and kept.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

final class Rows {
    private static final Map<String, Bitmap> portraits = new HashMap<String, Bitmap>();

    private Rows() {
    }

    /** The row's portrait view is its child 0. */
    static LinearLayout row(Context context, String userId, CharSequence text) {
        float dp = context.getResources().getDisplayMetrics().density;
        UserInfo info = RongIM.getUserInfo(userId);
        LinearLayout row = new LinearLayout(context);
        row.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
        ImageView portrait = new ImageView(context);
        portrait.setBackgroundColor(Color.LTGRAY);
        portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(portrait, new LinearLayout.LayoutParams((int) (44 * dp), (int) (44 * dp)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (10 * dp), 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setTextColor(Color.BLACK);
        name.setText(info == null || info.getName() == null ? userId : info.getName());
        TextView line = new TextView(context);
        line.setTextColor(Color.DKGRAY);
        line.setText(text);
        texts.addView(name);
        texts.addView(line);
        row.addView(texts);
        if (info != null && info.getPortraitUri() != null) {
            show(portrait, info.getPortraitUri().toString());
        }
        return row;
    }

    private static void show(final ImageView view, final String url) {
        view.setTag(url);
        if (portraits.containsKey(url)) {
            view.setImageBitmap(portraits.get(url));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    byte[] data = RongIMClient.fetch(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        portraits.put(url, loaded);
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }
}
