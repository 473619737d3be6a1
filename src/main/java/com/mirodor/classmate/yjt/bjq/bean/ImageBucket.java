/*
 * One media folder's display name and its ImageItems, newest first, as grouped by AlbumHelper.
 */
package com.mirodor.classmate.yjt.bjq.bean;

import java.util.ArrayList;
import java.util.List;

/** 相册中的一个文件夹及其图片 */
public class ImageBucket {
    public String name;
    public List images = new ArrayList();
}
