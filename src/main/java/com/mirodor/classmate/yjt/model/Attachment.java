/*
 * Holds one attachment's owner, assignment, question, file name and MIME type, set only through
 * the five-argument constructor; the empty constructor leaves every field "". Sorting compares
 * file names with String.compareTo, which is case-sensitive, so "B.png" comes before "a.png".
 */
package com.mirodor.classmate.yjt.model;

/**
 * A file that comes with a question of a downloaded assignment (table "attachment"), kept in the question's folder.
 */
public class Attachment implements Comparable<Attachment> {
    private String userId = "";
    private String assignmentId = "";
    private String questionId = "";
    private String fileName = "";
    private String mimeType = "";

    public Attachment() {
    }

    public Attachment(String userId, String assignmentId, String questionId, String fileName, String mimeType) {
        this.userId = userId;
        this.assignmentId = assignmentId;
        this.questionId = questionId;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int compareTo(Attachment other) {
        return fileName.compareTo(other.fileName);
    }
}
