package com.mirodor.classmate.yjt.model;

/**
 * One question of a downloaded assignment (table "question"). Its page and files are in the folder named after its id.
 */
public class Question {
    private String userId = "";
    private String assignmentId = "";
    private String questionId = "";

    public Question() {
    }

    public Question(String userId, String assignmentId, String questionId) {
        this.userId = userId;
        this.assignmentId = assignmentId;
        this.questionId = questionId;
    }

    public String getId() {
        return questionId;
    }

    public String getDirectory() {
        return questionId;
    }
}
