/*
 * Represents one student in one of the teacher's classes, carrying the class id and name with it
 * so that a row stands on its own. toContentValues writes seven columns for the student table but
 * not status, which exists only in memory while an assignment is corrected. getId, getName and
 * getPortraitUri are alternate accessors that return studentId, studentName and portraitUrl, so
 * code that uses either set of names reads the same fields.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * A student of one of the teacher's classes (table "student").
 */
public class NameMapping implements java.io.Serializable {
    private String userId;
    private String classId;
    private String className;
    private String studentId;
    private String studentName;
    private String gender;
    private String portraitUrl;
    /** The student's state on the assignment being corrected (ChooseActivity's status type). */
    private int status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Builds a new ContentValues on each call; every value is a String, so a field that was never
     * set goes in as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("classId", classId);
        values.put("className", className);
        values.put("studentId", studentId);
        values.put("studentName", studentName);
        values.put("gender", gender);
        values.put("portraitUrl", portraitUrl);
        return values;
    }

    /**
     * Same value as getStudentId.
     */
    public String getId() {
        return studentId;
    }

    public String getName() {
        return studentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPortraitUri() {
        return portraitUrl;
    }

}
