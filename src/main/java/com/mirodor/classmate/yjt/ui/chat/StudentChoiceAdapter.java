/*
 * Binds a list of Student objects to checkable rows whose text is the student's name, looked up in
 * the session's name mappings. The check map comes from the subclass and is cleared on
 * construction; selectAll, clearAll and getView read or write it by position, and the first two
 * redraw.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.model.Student;

import java.util.HashMap;
import java.util.List;

/**
 * Students to choose in one of the correction screen's dialogs; the checked rows are kept by position in the map
 * each subclass shares through its static getIsSelected(). A row carries its Student under R.id.tv_visc_stuName.
 */
public class StudentChoiceAdapter extends BaseAdapter {
    private final Context context;
    private final List<Student> items;
    /**
     * Not owned by this adapter: it is the same map object a subclass exposes statically, so
     * changes here are seen by anyone who reads it.
     */
    private final HashMap<Integer, Boolean> selected;

    StudentChoiceAdapter(Context context, List<Student> items, HashMap<Integer, Boolean> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        // Starts each new adapter with nothing checked, which also wipes checks left by an earlier
        // instance of the same subclass.
        selected.clear();
    }

    /** The student's name as the session knows it. */
    public static String nameOf(String stuId) {
        for (NameMapping nm : SessionManager.getInstance().getNameMappings()) {
            if (nm.getStudentId().equals(stuId)) {
                return nm.getStudentName();
            }
        }
        // Falls back to the id itself when no mapping matches, so an unmapped student shows as its
        // id, e.g. 2001.
        return stuId;
    }

    public List<Student> getAllItems() {
        return items;
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        selected.clear();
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
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.view_item_student_choice, parent, false);
        }
        CheckedTextView name = (CheckedTextView) row.findViewById(R.id.tv_visc_stuName);
        name.setText(nameOf(items.get(position).getStuId()));
        // A position absent from the map counts as unchecked.
        name.setChecked(Boolean.TRUE.equals(selected.get(position)));
        row.setTag(R.id.tv_visc_stuName, items.get(position));
        return row;
    }
}
