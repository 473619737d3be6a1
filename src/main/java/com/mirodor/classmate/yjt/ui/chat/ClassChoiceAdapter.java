/*
 * Lists classes as checkable rows and checks those whose class id matches any class in the given
 * selection. setData rebuilds the check map from the two lists, getView paints each row from it,
 * and getCheckedClasses collects the checked classes in list order.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.ClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 班级多选列表，各行的勾选状态放在 checkedStates 中 */
public class ClassChoiceAdapter extends BaseAdapter {
    /**
     * Static, so all instances share one map, and a new adapter or a setData call resets the
     * checks of every other instance.
     */
    private static final Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private final Context context;
    private List classes = new ArrayList();

    public ClassChoiceAdapter(Context context, List allClasses, List selectedClasses) {
        this.context = context;
        setData(allClasses, selectedClasses);
    }

    public static Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setData(List allClasses, List selectedClasses) {
        classes = allClasses;
        checkedStates.clear();
        for (int i = 0; i < classes.size(); i++) {
            boolean checked = false;
            for (Object c : selectedClasses) {
                // Compares with equals on getClassId(), so the ids of the listed classes must not
                // be null; the |= keeps a true once any selected class has matched.
                checked |= ((ClassInfo) c).getClassId().equals(((ClassInfo) classes.get(i)).getClassId());
            }
            checkedStates.put(i, checked);
        }
        notifyDataSetChanged();
    }

    public List getCheckedClasses() {
        List checked = new ArrayList();
        for (int i = 0; i < classes.size(); i++) {
            // Boolean.TRUE.equals treats a missing entry as unchecked instead of unboxing null.
            // Example: checks {0:true, 1:false, 2:true} over classes A, B, C return [A, C].
            if (Boolean.TRUE.equals(checkedStates.get(i))) {
                checked.add(classes.get(i));
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tz_class, parent, false);
        }
        CheckedTextView name = (CheckedTextView) view.findViewById(R.id.tv_status_name);
        name.setText(((ClassInfo) classes.get(position)).getClassName());
        name.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
        return view;
    }
}
