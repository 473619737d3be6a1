/*
 * Holds an assignment row as strings, with the two counts starting at "0" and every other field at
 * "". Several getters are second names for one field: getTeacherId for userId, getId for
 * assignmentId, getName and getTitle for assignmentName, getPublishTime for assignTime,
 * getDeadline for finishTime and getSourceId for classId. Sorting goes by assignTime alone, while
 * equals and hashCode use assignmentId, userId and classId.
 */
package com.mirodor.classmate.yjt.model;

/**
 * An assignment of one of the teacher's classes (table "assignment"). Times are epoch seconds.
 * Newest first when sorted; equal when assignment, teacher and class match.
 */
public class Assignment implements Comparable<Assignment> {
    private String userId = "";
    private String assignmentId = "";
    private String assignmentName = "";
    private String assignmentType = "";
    private String createTime = "";
    private String assignTime = "";
    private String startTime = "";
    private String finishTime = "";
    private String classId = "";
    private String subjectId = "";
    private String textbookId = "";
    private String chapterId = "";
    private String sectionId = "";
    private String statusId = "";
    private String assignmentZipSize = "";
    /**
     * Counts are kept as text, not numbers, and start at "0".
     */
    private String submittedCount = "0";
    private String correctedCount = "0";

    public String getUserId() {
        return userId;
    }

    public String getTeacherId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public String getName() {
        return assignmentName;
    }

    public String getTitle() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public String getType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPublishTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeadline() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getClassId() {
        return classId;
    }

    /** The folder the assignment's files are kept under: its class. */
    public String getSourceId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /** "4": closed. */
    public String getStatus() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setAssignmentZipSize(String assignmentZipSize) {
        this.assignmentZipSize = assignmentZipSize;
    }

    public String getSubmittedCount() {
        return submittedCount;
    }

    public void setSubmittedCount(String submittedCount) {
        this.submittedCount = submittedCount;
    }

    public String getCorrectedCount() {
        return correctedCount;
    }

    public void setCorrectedCount(String correctedCount) {
        this.correctedCount = correctedCount;
    }

    /**
     * The arguments are swapped so the newest sorts first: with this at 200 and other at 100,
     * Long.compare(100, 200) is -1, so this comes first.
     */
    @Override
    public int compareTo(Assignment other) {
        return Long.compare(seconds(other.assignTime), seconds(assignTime));
    }

    /**
     * Null or empty counts as 0, so an assignment without a time sorts last; any other text that
     * is not a whole number makes parseLong throw NumberFormatException.
     */
    private static long seconds(String time) {
        return time == null || time.isEmpty() ? 0 : Long.parseLong(time);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Assignment)) {
            return false;
        }
        Assignment a = (Assignment) o;
        // All three ids must match; names, times, status and counts play no part.
        return assignmentId.equals(a.assignmentId) && userId.equals(a.userId) && classId.equals(a.classId);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, joined by "/", e.g. "a1/t1/c1", so equal
        // assignments share a hash code.
        return (assignmentId + "/" + userId + "/" + classId).hashCode();
    }
}
