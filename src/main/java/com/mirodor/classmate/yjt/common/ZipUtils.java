/*
 * Zips a folder's contents into an archive and extracts archives into a folder. zipDirectory takes
 * the folder's top-level children and passes them to zipFiles, which opens one ZipOutputStream and
 * has addToZip walk each child recursively. Entries are named by their path relative to the
 * folder, so the folder's own name is left out. unzip works in reverse, creating directories as
 * needed and using isInsideDir to reject any entry whose resolved path lands outside the target
 * folder.
 */
package com.mirodor.classmate.yjt.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 功能: 压缩/解压工具类.
 */
public final class ZipUtils 
{
    /**
     * 列出指定目录下的所有文件和子目录（返回文件列表）.
     * @param file
     * @return
     */
    private static List listChildFiles(File file)
    {
        List   files    = new ArrayList();
        // listFiles returns null when the path is not a readable directory, and the loop then
        // throws NullPointerException. The order of the files is whatever listFiles gives, which
        // is unspecified.
        File[] childFileArr = file.listFiles();

        for (int i = 0; i < childFileArr.length; i++) 
        {
            files.add(childFileArr[i]);
        }
        return files;
    }
    
    /**
     * 解压到指定目录
     * @param zipPath
     * @param descDir
     * @throws IOException 
     * @throws ZipException 
     */
    @SuppressWarnings("rawtypes")
    public static void unzip(File zipPath, String descDir) throws ZipException, IOException
    {
        File pathFile = new File(descDir);
        if(!pathFile.exists())
        {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipPath);
        File baseDir = new File(descDir + File.separator);
        for(Enumeration entries = zip.entries(); entries.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            String outPath = (descDir + File.separator + entry.getName());
            File file = new File(outPath);
            // The check runs before anything is written for this entry. On failure the archive is
            // closed and ZipException is thrown, but files extracted from earlier entries remain
            // on disk.
            if(!isInsideDir(baseDir, file))
            {
                zip.close();
                throw new ZipException("Entry outside target directory: " + entry.getName());
            }
            if(entry.isDirectory())
            {
                file.mkdirs();
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            //判断路径是否存在,不存在则创建文件路径
            if(!file.exists())
            {
                File parent = file.getParentFile();
                if(!parent.exists())
                {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            //写出文件内容
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 1024];
            int len;
            while((len = in.read(buffer)) > 0)
            {
                out.write(buffer,0,len);
            }
            in.close();
            out.close();
            
        }
        zip.close();
    }
    
    private static boolean isInsideDir(File baseDir, File file) throws IOException
    {
        // Canonical paths resolve '..' and symbolic links before the prefix test, and the trailing
        // separator stops a sibling folder with the same prefix from passing. With base
        // "/sdcard/out", the entry "../x" resolves to "/sdcard/x" and fails. The entry "../out2/x"
        // fails against "/sdcard/out/", though it would pass against "/sdcard/out".
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
    
    /**
     * 把当前文件压缩到指定的ZIP输出流中.
     * @param currentFile
     * @param zipOut
     * @param relativePath
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void addToZip(File currentFile, ZipOutputStream zipOut, String relativePath)
    throws FileNotFoundException, IOException
    {
        // Appends the file name to the parent path, adding a separator only when the parent path
        // is non-blank. A folder "a" holding "b.txt", added with "", yields "a", then "a/b.txt"
        // when the separator is '/'.
        relativePath = relativePath + (relativePath.trim().length() == 0 ? "" : File.separator) + currentFile.getName();
        // Directories only recurse and get no entry of their own, so empty folders are left out of
        // the archive. An unreadable folder makes listFiles return null, which throws in the loop
        // below.
        if (currentFile.isDirectory())
        {
            File[] fileList = currentFile.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                addToZip(fileList[i], zipOut, relativePath);
            }
        }
        else
        {
            byte[] buffer   = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(currentFile),1024 * 1024);
            ZipEntry entry = new ZipEntry(relativePath);
            zipOut.putNextEntry(entry);
            int len;
            while((len = bis.read(buffer)) != -1)
            {
                zipOut.write(buffer,0,len);
            }
            bis.close();
            zipOut.flush();
            zipOut.closeEntry();
        }
    }
    
    /**
     * 将指定目录的所有文件夹和文件压缩成ZIP文件(压缩包内不含源目录名称).
     * @param directoryPath
     * @param zipPath
     * @throws Exception
     */
    public static void zipDirectory(String directoryPath, String zipPath) throws Exception
    {
        // The folder is listed before zipFiles creates the output file. A new archive written
        // inside the folder is therefore not included unless a file already existed at zipPath.
        Collection childFiles = listChildFiles(new File(directoryPath));
        zipFiles(childFiles, new File(zipPath));
    }
    
    /**
     * 将childFiles中所有文件和文件夹压缩到zipFile文件中(要求childFiles中的所有文件在同一层级).
     * @param childFiles
     * @param zipFile
     * @throws IOException
     */
    private static void zipFiles(Collection childFiles, File zipFile)
    throws IOException
    {
        // Closing the stream after the last entry writes the archive's central directory and
        // closes the underlying file.
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile),1024 * 1024));
        for (Iterator iter = childFiles.iterator(); iter.hasNext();)
        {
            File file = (File) iter.next();
            addToZip(file, zipOut, "");
        }
        zipOut.close();
    }
}
