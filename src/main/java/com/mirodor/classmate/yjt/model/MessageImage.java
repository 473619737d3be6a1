/*
 * Carries one picture of a class-circle post as two paths, a thumbnail and the full image, plus an
 * int imageNum that defaults to 0.
 */
package com.mirodor.classmate.yjt.model;

/** 班级圈消息中的一张图片 */
public class MessageImage {
    private int imageNum;
    private String thumbImagePath;
    private String imagePath;

    public void setImageNum(int imageNum) { this.imageNum = imageNum; }
    public String getThumbImagePath() { return thumbImagePath; }
    public void setThumbImagePath(String thumbImagePath) { this.thumbImagePath = thumbImagePath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
