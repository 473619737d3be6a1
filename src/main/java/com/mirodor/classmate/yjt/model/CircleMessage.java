/*
 * Holds one class-circle post as a plain bean: who created it, with name and portrait, when, its
 * text, and three lists for images, likes and comments. Each value is only what a setter stored,
 * so every field starts null, except read, which starts false. hasBeenFavoured is text rather than
 * a boolean, so a check on it must compare strings.
 */
package com.mirodor.classmate.yjt.model;

import java.util.List;

/** 班级圈的一条消息 */
public class CircleMessage {
    private String messageId;
    private String messageType;
    private String creatorId;
    private String creatorName;
    private String creatorPortraitUrl;
    private String createTime;
    private String content;
    /**
     * Kept as a String, so a check against it compares text, not a boolean.
     */
    private String hasBeenFavoured;
    /**
     * Raw List with no element type, like the two lists below, so callers must cast what they read
     * back; each stays null until its setter runs.
     */
    private List imageList;
    private List favourList;
    private List commentList;
    /**
     * The only boolean here; false until setRead(true) is called.
     */
    private boolean read;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public void setMessageType(String messageType) { this.messageType = messageType; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public String getCreatorName() { return creatorName; }
    public void setCreatorName(String creatorName) { this.creatorName = creatorName; }
    public String getCreatorPortraitUrl() { return creatorPortraitUrl; }
    public void setCreatorPortraitUrl(String creatorPortraitUrl) { this.creatorPortraitUrl = creatorPortraitUrl; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHasBeenFavoured() { return hasBeenFavoured; }
    public void setHasBeenFavoured(String hasBeenFavoured) { this.hasBeenFavoured = hasBeenFavoured; }
    public List getImageList() { return imageList; }
    public void setImageList(List imageList) { this.imageList = imageList; }
    public List getFavourList() { return favourList; }
    public void setFavourList(List favourList) { this.favourList = favourList; }
    public List getCommentList() { return commentList; }
    public void setCommentList(List commentList) { this.commentList = commentList; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
