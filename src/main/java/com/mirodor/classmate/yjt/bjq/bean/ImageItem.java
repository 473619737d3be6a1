/*
 * A MediaStore image's _ID and file path, with a selection flag.
 */
package com.mirodor.classmate.yjt.bjq.bean;

import java.io.Serializable;

/** 相册中的一张图片（发布时选中的图片） */
public class ImageItem implements Serializable {
    public String id;
    public String imagePath;
    public boolean selected;
}
