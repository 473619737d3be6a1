/*
 * Holds one comment on a class-circle post: who wrote it, its text, and whom it answers. All six
 * fields are strings with no defaults, so any field that is never set stays null.
 */
package com.mirodor.classmate.yjt.model;

/** 班级圈消息的一条评论（targetUserId 不为 "0" 时是回复） */
public class MessageComment {
    private String messageCommentId;
    private String commentUserId;
    private String commentUserName;
    private String comment;
    /**
     * Compared as text against "0"; a null left by an unset field matches neither case of that
     * rule.
     */
    private String targetUserId;
    /**
     * Only meaningful when targetUserId marks the comment as a reply.
     */
    private String targetUserName;

    public String getMessageCommentId() { return messageCommentId; }
    public void setMessageCommentId(String messageCommentId) { this.messageCommentId = messageCommentId; }
    public String getCommentUserId() { return commentUserId; }
    public void setCommentUserId(String commentUserId) { this.commentUserId = commentUserId; }
    public String getCommentUserName() { return commentUserName; }
    public void setCommentUserName(String commentUserName) { this.commentUserName = commentUserName; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getTargetUserId() { return targetUserId; }
    public void setTargetUserId(String targetUserId) { this.targetUserId = targetUserId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
}
