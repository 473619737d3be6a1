/*
 * Describes one section of a chapter, with the chapter's id and name kept alongside the section's
 * own. Its fields can only be written from outside, so toContentValues, which copies all five into
 * a ContentValues for the section table, is the only way to read them back.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * A section of a chapter (table "section").
 */
public class Section implements java.io.Serializable {
    private String userId;
    private String chapterId;
    private String chapterName;
    private String sectionId;
    private String sectionName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Each call makes a new ContentValues; fields that were never set go in as null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("chapterId", chapterId);
        values.put("chapterName", chapterName);
        values.put("sectionId", sectionId);
        values.put("sectionName", sectionName);
        return values;
    }

}
