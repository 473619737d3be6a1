/*
 * Holds one library item as the server lists it, with all nine fields as Strings and plain getters
 * and setters. Counts and sizes such as openTimes and fileSize are text too, so anything that
 * sorts or sums them must parse them first. Any field that is never set stays null.
 */
package com.mirodor.classmate.yjt.model;

/** One library item as the server lists it. */
public class Request {
    private String libId;
    private String libName;
    private String cate3Name;
    private String openTimes;
    private String fileMd5;
    private String fileSuffix;
    /**
     * A flag kept as text, like CircleMessage.hasBeenFavoured, so callers compare strings.
     */
    private String isFavoured;
    private String fileUrl;
    /**
     * Text, not a number; it must be parsed before it can be compared or added.
     */
    private String fileSize;

    public String getLibId() {
        return libId;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getCate3Name() {
        return cate3Name;
    }

    public void setCate3Name(String cate3Name) {
        this.cate3Name = cate3Name;
    }

    public String getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(String openTimes) {
        this.openTimes = openTimes;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getIsFavoured() {
        return isFavoured;
    }

    public void setIsFavoured(String isFavoured) {
        this.isFavoured = isFavoured;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
