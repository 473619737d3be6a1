/*
 * Holds one row of a student's assignment progress as strings, with "" for every field and "0" for
 * statusId until set. getStatus and setStatus read and write the same statusId field as
 * getStatusId and setStatusId. The object reaches the database in two ways: getStatusInfo carries
 * statusId alone for a status update, and toContentValues hands the whole object to
 * AppDatabase.toValues.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

import com.mirodor.classmate.yjt.db.AppDatabase;

/**
 * A student's progress on a downloaded assignment (table "StuAsm"; userId holds the student).
 * statusId: "5"/"6" downloaded, "7" corrected here, "8" sent back, "9" corrected in a batch, "10" done.
 */
public class AnswerStatus {
    private String assignTime = "";
    private String assignmentId = "";
    private String beginAnswerTime = "";
    private String beginSendbackTime = "";
    private String beginSubmitTime = "";
    private String classId = "";
    private String endAnswerTime = "";
    private String endSendbackTime = "";
    private String endSubmitTime = "";
    /**
     * Starts at "0", a value outside the codes listed above, until a status is set.
     */
    private String statusId = "0";
    private String userId = "";

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getBeginAnswerTime() {
        return beginAnswerTime;
    }

    public void setBeginAnswerTime(String beginAnswerTime) {
        this.beginAnswerTime = beginAnswerTime;
    }

    public String getBeginSendbackTime() {
        return beginSendbackTime;
    }

    public void setBeginSendbackTime(String beginSendbackTime) {
        this.beginSendbackTime = beginSendbackTime;
    }

    public String getBeginSubmitTime() {
        return beginSubmitTime;
    }

    public void setBeginSubmitTime(String beginSubmitTime) {
        this.beginSubmitTime = beginSubmitTime;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getEndAnswerTime() {
        return endAnswerTime;
    }

    public void setEndAnswerTime(String endAnswerTime) {
        this.endAnswerTime = endAnswerTime;
    }

    public String getEndSendbackTime() {
        return endSendbackTime;
    }

    public void setEndSendbackTime(String endSendbackTime) {
        this.endSendbackTime = endSendbackTime;
    }

    public String getEndSubmitTime() {
        return endSubmitTime;
    }

    public void setEndSubmitTime(String endSubmitTime) {
        this.endSubmitTime = endSubmitTime;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same field as getStatusId; a change made through either pair is seen by both.
     */
    public String getStatus() {
        return statusId;
    }

    public void setStatus(String status) {
        this.statusId = status;
    }

    /** The values that change when the status is updated. */
    public ContentValues getStatusInfo() {
        // Only statusId goes in, so an update with these values leaves the row's times and ids as
        // they are.
        ContentValues values = new ContentValues();
        values.put("statusId", statusId);
        return values;
    }

    public ContentValues toContentValues() {
        // Which fields go in and under which column names is decided by AppDatabase.toValues.
        return AppDatabase.toValues(this);
    }
}
