/*
 * Describes one textbook with its school and subject ids and a list of chapters, and turns it into
 * a row for the textbook table. toContentValues writes six columns but leaves chapterList out, and
 * chapterList has only a setter, so chapters attached here are not stored with the textbook row.
 * Nothing here checks that the school or subject ids exist.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * A textbook with its chapters (table "textbook").
 */
public class Textbook implements java.io.Serializable {
    private String userId;
    private String schoolId;
    private String schoolName;
    private String textbookId;
    private String textbookName;
    private String subjectId;
    /**
     * Raw List with no element type; it starts null and only setChapterList fills it.
     */
    private java.util.List chapterList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setChapterList(java.util.List chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * Fields that were never set are written as null values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("schoolId", schoolId);
        values.put("schoolName", schoolName);
        values.put("textbookId", textbookId);
        values.put("textbookName", textbookName);
        values.put("subjectId", subjectId);
        return values;
    }

}
