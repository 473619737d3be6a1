/*
 * Describes one of the teacher's classes and turns it into a ContentValues row for the class
 * table. toContentValues writes five string columns plus the current flag, and leaves studentList
 * out of the row. setSelected is another name for setCurrent. toString returns the class name, so
 * widgets that print their items show that name.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * One of the teacher's classes (table "class"); current marks the chosen one.
 */
public class ClassInfo implements java.io.Serializable {
    private String userId;
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private java.util.List studentList;
    private boolean current;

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

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public java.util.List getStudentList() {
        return studentList;
    }

    public void setStudentList(java.util.List studentList) {
        this.studentList = studentList;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Keys are the column names; studentList is not written, so a row built here carries no
     * students.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("schoolId", schoolId);
        values.put("schoolName", schoolName);
        values.put("classId", classId);
        values.put("className", className);
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        values.put("current", current ? 1 : 0);
        return values;
    }

    public void setSelected(boolean selected) {
        setCurrent(selected);
    }

    @Override
    public String toString() {
        // Returns null if setClassName was never called.
        return className;
    }

}
