/*
 * Binds library items (Request objects) to rows and opens their files through FileOpenIntents.
 * Missing files are downloaded on a background thread, and each stage is reported to the screen's
 * handler. Favour taps go to the owning screen through FavouriteCallback rather than being handled
 * here. A file counts as local only once its completed download has been renamed into place under
 * AppPaths.libraryInfoPath.
 */
package com.mirodor.classmate.yjt.bk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.FileOpenIntents;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of library items. A row is tagged with its libId (for findViewWithTag) and holds its
 * Request under R.id.vili_tv_name. Opening an item not yet on the device downloads it first,
 * reporting to handler as code 5 (arg1 3 started, 0 progress, 1 done, 2 failed); the favour
 * buttons go to the FavouriteCallback with "0" (add) or "1" (remove).
 */
public class ItemAdapter extends BaseAdapter implements View.OnClickListener {
    public interface FavouriteCallback {
        void requestFavourite(Request request, String action);
    }

    private final Context context;
    private List data;
    private final Handler handler;
    private final FavouriteCallback callback;

    public ItemAdapter(Context context, List data, Handler handler, FavouriteCallback callback) {
        this.context = context;
        // Copied, so the caller's list can change without affecting the rows until setLibraries is
        // called.
        this.data = new ArrayList(data);
        this.handler = handler;
        this.callback = callback;
    }

    public void setLibraries(List libraries) {
        data = new ArrayList(libraries);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_item_library_item, parent, false);
        }
        Request r = (Request) data.get(position);
        view.setTag(r.getLibId());
        view.setTag(R.id.vili_tv_name, r);
        ((TextView) view.findViewById(R.id.vili_tv_name)).setText(r.getLibName());
        ((TextView) view.findViewById(R.id.vili_tv_info)).setText(
                r.getCate3Name() + "  " + r.getFileSize() + "  打开" + r.getOpenTimes() + "次");
        // Open and download are mutually exclusive, as are the two favour buttons: a favoured item
        // ("1") shows only vili_ib_sc2, which removes the favour.
        boolean local = localFile(r).exists();
        boolean favoured = "1".equals(r.getIsFavoured());
        bind(view, R.id.vili_ib_open, r, local);
        bind(view, R.id.vili_ib_download, r, !local);
        bind(view, R.id.vili_ib_sc1, r, !favoured);
        bind(view, R.id.vili_ib_sc2, r, favoured);
        // Reset on each bind because a reused row may still carry the progress visibility set for
        // another item.
        view.findViewById(R.id.vili_cp_download).setVisibility(View.GONE);
        return view;
    }

    private void bind(View row, int id, Request r, boolean visible) {
        View button = row.findViewById(id);
        button.setTag(r);
        button.setOnClickListener(this);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Request r = (Request) v.getTag();
        if (v.getId() == R.id.vili_ib_sc1) {
            callback.requestFavourite(r, "0");
        } else if (v.getId() == R.id.vili_ib_sc2) {
            callback.requestFavourite(r, "1");
        } else {
            onLibraryClick(r);
        }
    }

    /** Opens the item's file, downloading it first when it is not on the device. */
    public void onLibraryClick(final Request r) {
        final File file = localFile(r);
        if (file.exists()) {
            open(file, r);
            return;
        }
        // State 3 (started) is reported on the calling thread before the worker thread starts.
        rowState(r, 3, 0, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to a ".part" file and renaming only on success keeps
                // localFile(r).exists() false until the download is complete, so a broken download
                // is never opened or shown as local.
                File part = new File(file.getPath() + ".part");
                file.getParentFile().mkdirs();
                // Progress comes through this main-thread relay; the outcome follows it in the same queue.
                Handler progress = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message m) {
                        // arg1 of each progress message is passed on as the percentage for state
                        // 0.
                        rowState(r, 0, m.arg1, null);
                        return true;
                    }
                });
                // done is false when the download reports failure or the rename fails; the rename
                // is not tried if the download fails.
                final boolean done = HttpUtils.downloadFile(r.getFileUrl(), part.getPath(), progress, 0) && part.renameTo(file);
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the same main-thread queue as the progress messages, so the
                        // final state arrives after all progress sent before it, and open runs on
                        // the main thread.
                        rowState(r, done ? 1 : 2, 100, "下载失败");
                        if (done) {
                            open(file, r);
                        }
                    }
                });
            }
        }).start();
    }

    private void rowState(Request r, int state, int percent, String info) {
        // Example: a download at 40% sends what 5 with arg1 0 and mainProgress 40, keyed by the
        // libId under "tag".
        Message msg = handler.obtainMessage(5, state, 0);
        Bundle data = new Bundle();
        data.putString("tag", r.getLibId());
        data.putInt("mainProgress", percent);
        data.putString("info", info);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void open(File file, Request r) {
        Intent intent = FileOpenIntents.getOpenFileIntent(file.getPath(), r.getFileSuffix());
        // null means FileOpenIntents has no intent for this suffix.
        if (intent == null) {
            Toast.makeText(context, "暂不支持打开此类文件", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "打开文件失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static File localFile(Request r) {
        // The name comes from the content hash and suffix: md5 "ab12" with suffix "pdf" gives
        // "ab12.pdf". Items with the same hash and suffix therefore share one file.
        return new File(AppPaths.libraryInfoPath, r.getFileMd5() + "." + r.getFileSuffix());
    }
}
