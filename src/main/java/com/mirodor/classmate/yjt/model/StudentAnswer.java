/*
 * Records how the teacher rated one student's answer to one question of one assignment in a class.
 * Ids default to empty strings, and rating and reviseStatus default to "0", so a new object reads
 * as unrated until both setters are called. classId can be written but has no getter here.
 */
package com.mirodor.classmate.yjt.model;

/**
 * The teacher's rating of one student's answer to one question (table "answer").
 */
public class StudentAnswer {
    private String studentId = "";
    private String assignmentId = "";
    private String questionId = "";
    private String classId = "";
    /**
     * Text, not a number, so a caller that sums or compares ratings must parse it first.
     */
    private String rating = "0";
    private String reviseStatus = "0";

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /** "1" once rated. */
    public String getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(String reviseStatus) {
        this.reviseStatus = reviseStatus;
    }
}
