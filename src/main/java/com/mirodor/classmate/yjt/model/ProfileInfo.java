/*
 * Holds the logged-in teacher's profile and turns it into ContentValues for the profile table.
 * account and password have setters but no getters, so toValues, which writes all six fields, is
 * the only way they leave the object. getProfileData returns the same result as toValues, and
 * setAvatarUrl writes the same field as setPortraitUrl.
 */
package com.mirodor.classmate.yjt.model;

import android.content.ContentValues;

/**
 * The teacher's profile row (table "profile").
 */
public class ProfileInfo implements java.io.Serializable {
    private String userId;
    private String account;
    private String password;
    private String userName;
    private String chatToken;
    private String portraitUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        setPortraitUrl(avatarUrl);
    }

    /**
     * Builds a new ContentValues on each call, so changing the result does not touch this object
     * or any earlier result; unset fields go in as null.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("account", account);
        values.put("password", password);
        values.put("userName", userName);
        values.put("chatToken", chatToken);
        values.put("portraitUrl", portraitUrl);
        return values;
    }

    public ContentValues getProfileData() {
        return toValues();
    }

}
