/*
 * Shows a list of AttendRecord entries as checkable rows, one user name each. The check of each
 * row lives in a static SparseBooleanArray keyed by position, which callers read through
 * getCheckedStates(). setData replaces the rows and clears all checks, selectAll and clearAll
 * change the checks and redraw, and getView paints each row's check from the array.
 */
package com.mirodor.classmate.yjt.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.AttendRecord;

import java.util.ArrayList;
import java.util.List;

/** The children of the day as a check list (attendance batch dialog); row checks are kept by position. */
public class AttendStatusAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it and it lasts as long as the class is loaded; a position
     * that is not in it reads as false.
     */
    private static final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private final Context context;
    private final List<AttendRecord> items = new ArrayList<AttendRecord>();

    public AttendStatusAdapter(Context context) {
        this.context = context;
    }

    public static SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public void setData(List<AttendRecord> records) {
        items.clear();
        items.addAll(records);
        clearAll();
    }

    public List<AttendRecord> getAllItems() {
        return items;
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        checkedStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attend_check, parent, false);
        }
        CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.tv_status_name);
        name.setText(items.get(position).getUserName());
        name.setChecked(checkedStates.get(position));
        // Tags the row with its record under the view id, so a click handler can get the record
        // without going through the adapter.
        convertView.setTag(R.id.tv_status_name, items.get(position));
        return convertView;
    }
}
