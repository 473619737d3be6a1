package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * A chapter of a textbook (table "chapter").
 */
public class Chapter implements java.io.Serializable {
    private String userId;
    private String textbookId;
    private String textbookName;
    private String chapterId;
    private String chapterName;
    private java.util.List sectionList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public java.util.List getSectionList() {
        return sectionList;
    }

    public void setSectionList(java.util.List sectionList) {
        this.sectionList = sectionList;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("textbookId", textbookId);
        values.put("textbookName", textbookName);
        values.put("chapterId", chapterId);
        values.put("chapterName", chapterName);
        return values;
    }

}
