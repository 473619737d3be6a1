/*
 * Holds a textbook chapter and turns it into a row for the chapter table. toContentValues writes
 * five columns: userId, textbookId, textbookName, chapterId and chapterName. sectionList is not
 * written, and fields left unset go in as null.
 */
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
    /**
     * A raw list; Java serialization of a Chapter writes it too, so its elements must be
     * Serializable for that to succeed.
     */
    private java.util.List sectionList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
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
