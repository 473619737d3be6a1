/*
 * Holds one student's status on one assignment, with begin and end times for answering, submitting
 * and sending back, a cycle count, a score and a file URL. Every field is a String with a non-null
 * default: empty for text and times, "0" for status, cycle count and score. So a new object reads
 * as not submitted with a score of "0". getStatus, getFirstSubmitTime and getLastSubmitTime are
 * alternate names for statusId, beginSubmitTime and endSubmitTime. toContentValues leaves the
 * choice of columns to AppDatabase.toValues.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

import com.mirodor.classmate.yjt.db.AppDatabase;

/**
 * One student's state on an assignment as the server reports it (table "stuAsmStatus"; userId holds the teacher).
 * statusId: "0" not submitted, "5" submitted, "8" sent back, "9" corrected in a batch, "10" done. Times are epoch seconds.
 */
public class Student {
    private String beginSubmitTime = "";
    /**
     * Compared as text against the status codes, so a value such as "05" matches none of them.
     */
    private String statusId = "0";
    private String beginSendbackTime = "";
    /**
     * Kept as text; it must be parsed before any arithmetic.
     */
    private String cycleCount = "0";
    private String endSendbackTime = "";
    private String assignTime = "";
    private String endAnswerTime = "";
    private String stuId = "";
    private String endSubmitTime = "";
    private String fileUrl = "";
    private String beginAnswerTime = "";
    private String assignmentId = "";
    private String classId = "";
    private String userId = "";
    private String assignmentName = "";
    /**
     * Defaults to "0", the same text a real score of zero has.
     */
    private String score = "0";

    public String getBeginSubmitTime() {
        return beginSubmitTime;
    }

    public void setBeginSubmitTime(String beginSubmitTime) {
        this.beginSubmitTime = beginSubmitTime;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getBeginSendbackTime() {
        return beginSendbackTime;
    }

    public void setBeginSendbackTime(String beginSendbackTime) {
        this.beginSendbackTime = beginSendbackTime;
    }

    public String getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(String cycleCount) {
        this.cycleCount = cycleCount;
    }

    public String getEndSendbackTime() {
        return endSendbackTime;
    }

    public void setEndSendbackTime(String endSendbackTime) {
        this.endSendbackTime = endSendbackTime;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public String getEndAnswerTime() {
        return endAnswerTime;
    }

    public void setEndAnswerTime(String endAnswerTime) {
        this.endAnswerTime = endAnswerTime;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getEndSubmitTime() {
        return endSubmitTime;
    }

    public void setEndSubmitTime(String endSubmitTime) {
        this.endSubmitTime = endSubmitTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getBeginAnswerTime() {
        return beginAnswerTime;
    }

    public void setBeginAnswerTime(String beginAnswerTime) {
        this.beginAnswerTime = beginAnswerTime;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /** Set while the student answers again after a send-back; no column. */
    private transient String subStatus = "0";

    /**
     * Returns "0" for any new object, the field's initial value.
     */
    public String getSubStatus() {
        return subStatus;
    }

    public String getStatus() {
        return statusId;
    }

    /**
     * The stored epoch-second strings, returned as they are; each is empty if it was never set.
     */
    public String getFirstSubmitTime() {
        return beginSubmitTime;
    }

    public String getLastSubmitTime() {
        return endSubmitTime;
    }

    /**
     * Delegates to AppDatabase.toValues, so which fields become columns is decided there, not in
     * this class.
     */
    public ContentValues toContentValues() {
        return AppDatabase.toValues(this);
    }
}
