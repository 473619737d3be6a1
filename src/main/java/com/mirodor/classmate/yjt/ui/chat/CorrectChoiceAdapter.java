/*
 * A StudentChoiceAdapter with its own static selection map; building one clears that map, and
 * getIsSelected() hands it to callers that read the chosen positions.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;

import com.mirodor.classmate.yjt.model.Student;

import java.util.HashMap;
import java.util.List;

/** The students to correct in one batch. */
public final class CorrectChoiceAdapter extends StudentChoiceAdapter {
    private static final HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public CorrectChoiceAdapter(Context context, List<Student> items) {
        super(context, items, isSelected);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}
