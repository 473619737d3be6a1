package com.mirodor.classmate.yjt.model;

/**
 * An assignment the teacher gave a class (userId is the teacher's id).
 */
public class Assignment implements Comparable<Assignment>, java.io.Serializable {
    private String userId;
    private String assignmentId;
    private String assignmentName;
    private String assignmentType;
    private String createTime;
    private String assignTime;
    private String startTime;
    private String finishTime;
    private String classId;
    private String subjectId;
    private String textbookId;
    private String chapterId;
    private String sectionId;
    private String statusId;
    private String assignmentZipSize;
    private String submittedCount;
    private String correctedCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getAssignmentZipSize() {
        return assignmentZipSize;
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

    /** Newest assignment first. */
    @Override
    public int compareTo(Assignment other) {
        return String.valueOf(other.assignTime).compareTo(String.valueOf(assignTime));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Assignment)) {
            return false;
        }
        Assignment other = (Assignment) o;
        return String.valueOf(assignmentId).equals(other.assignmentId) && String.valueOf(classId).equals(other.classId)
                && String.valueOf(userId).equals(other.userId);
    }

    @Override
    public int hashCode() {
        return String.valueOf(assignmentId).hashCode();
    }
}
