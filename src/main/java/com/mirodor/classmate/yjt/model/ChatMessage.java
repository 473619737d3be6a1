/*
 * Plain holder of one chat message, all strings with defaults: a text message ("1") with empty
 * content, and sendFlag, sequence, time and senderType at "0". studentId, assignmentId, classId
 * and senderType only have setters here, while questionId, type, content, sendFlag, sequence and
 * time can be read back.
 */
package com.mirodor.classmate.yjt.model;

/**
 * One message of the answer chat (table "message"). type: "1" text, "2" image, "3" voice, "4" video,
 * "100" a submit-time tip; content is the text, a path "<questionId>/<file>" or epoch seconds.
 * sendFlag "1": written by the teacher.
 */
public class ChatMessage {
    private String studentId = "";
    private String assignmentId = "";
    private String questionId = "";
    private String classId = "";
    private String type = "1";
    private String content = "";
    /**
     * Defaults to "0", so a new message counts as not written by the teacher until the flag is set
     * to "1".
     */
    private String sendFlag = "0";
    private String sequence = "0";
    /**
     * Kept as text; any reader that compares times must parse it first.
     */
    private String time = "0";
    private String senderType = "0";

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }
}
