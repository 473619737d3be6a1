/*
 * Shows a raw list of Attachment objects, one row per item with its file name; getView reuses a
 * recycled row and inflates only when none is given.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Attachment;

import java.util.List;

/**
 * The attachments of a question or an assignment, one file name a row. Rows inflate without a parent so a caller
 * can measure them.
 */
public final class AttachmentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as passed, not copied; each element must be an Attachment, or the cast in getView
     * fails.
     */
    private final List list;

    public AttachmentAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.view_item_attachment, null);
        }
        ((TextView) row.findViewById(R.id.via_tv_name)).setText(((Attachment) list.get(position)).getFileName());
        return row;
    }
}
