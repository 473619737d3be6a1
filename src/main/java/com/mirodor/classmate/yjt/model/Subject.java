/*
 * Holds a subject's id and name with the owning userId. toContentValues writes all three into a
 * fresh ContentValues keyed by the subject table's column names, and fields that were never set go
 * in as null.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * A subject the teacher teaches (table "subject").
 */
public class Subject implements java.io.Serializable {
    private String userId;
    private String subjectId;
    private String subjectName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Creates a new object on each call, so the caller may change the result freely.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("subjectId", subjectId);
        values.put("subjectName", subjectName);
        return values;
    }

}
