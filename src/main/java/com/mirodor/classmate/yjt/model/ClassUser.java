package com.mirodor.classmate.yjt.model;

import java.io.Serializable;

/** A member of the current class (class management list); handed to the student page. */
public class ClassUser implements Serializable {
    private String userId;
    private String userName;
    private String thumbUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
