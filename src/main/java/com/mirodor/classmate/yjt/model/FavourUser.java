/*
 * Pairs the id and display name of a user who liked a class-circle post. The no-argument
 * constructor leaves both null for filling by setters, and the two-argument one sets both at once.
 */
package com.mirodor.classmate.yjt.model;

/** 点赞的用户 */
public class FavourUser {
    private String userId;
    private String userName;

    public FavourUser() {
    }

    public FavourUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
