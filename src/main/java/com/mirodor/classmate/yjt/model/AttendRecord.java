/*
 * Plain holder of one child's attendance entry. Every field is null until set, and the portrait
 * URL can be set here but has no getter.
 */
package com.mirodor.classmate.yjt.model;

/** One child's attendance on a day: status "1" 到园, "2" 请假, "3" 缺勤, other 未记录. */
public class AttendRecord {
    private String userId;
    private String userName;
    private String thumbPortraitUrl;
    private String status;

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

    public void setThumbPortraitUrl(String thumbPortraitUrl) {
        this.thumbPortraitUrl = thumbPortraitUrl;
    }

    /**
     * May be null; anything other than "1", "2" or "3" means not recorded.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
