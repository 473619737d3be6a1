/*
 * Holds the app's absolute file paths, all built under ".ClassMate/yjt" in the primary external
 * storage directory, which is read once when the class is first loaded.
 */
package com.mirodor.classmate.yjt.common;

import android.os.Environment;

public final class AppPaths
{
    public static final String externalStorageDir;
    public static boolean flag=false;
    /**
     * This block must stay above the path fields. Static initialisers run in textual order, and
     * each path concatenates externalStorageDir.
     */
    static
    {
        externalStorageDir     = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    public static final String assignmentDir   = externalStorageDir + "/.ClassMate/yjt/assignment";
    public static final String cropPicPath = externalStorageDir + "/.ClassMate/yjt/cropPic.jpeg";
    public static final String fileDir         = externalStorageDir + "/.ClassMate/yjt/file";
    public static final String imgTmpDir       = externalStorageDir + "/.ClassMate/yjt/imgtmp";

    public static final String bjqPublishDir   = externalStorageDir + "/.ClassMate/yjt/bjq/publish";
    public static final String bjqMsgTmpJsonPath   = externalStorageDir + "/.ClassMate/yjt/bjq/msgTmp/msgTmp.json";
    public static final String tzPublishDir   = externalStorageDir + "/.ClassMate/yjt/tz/publish";
    public static final String tzMsgTmpJsonPath   = externalStorageDir + "/.ClassMate/yjt/tz/msgTmp/msgTmp.json";
    public static final String libraryInfoPath   = externalStorageDir + "/.ClassMate/yjt/libraryInfo";
    /**
     * updateDir is the only path that ends with a slash, so apkPath is plain concatenation giving
     * ".../update/yjt.apk".
     */
    public static final String updateDir  = externalStorageDir + "/.ClassMate/yjt/update/";
    public static final String apkPath  = updateDir+"yjt.apk";

}
