package com.mirodor.classmate.yjt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.model.Chapter;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.ProfileInfo;
import com.mirodor.classmate.yjt.model.Section;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the teacher's profile, classes, subjects, textbooks, students, chapters and sections.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String[] TABLES = {
            "create table profile (userId text, account text, password text, userName text, chatToken text, portraitUrl text)",
            "create table class (userId text, schoolId text, schoolName text, classId text, className text, current integer)",
            "create table groups (userId text, groupName text)",
            "create table subject (userId text, subjectId text, subjectName text)",
            "create table textbook (userId text, schoolId text, schoolName text, textbookId text, textbookName text, subjectId text)",
            "create table student (userId text, classId text, className text, studentId text, studentName text, gender text, portraitUrl text)",
            "create table chapter (userId text, textbookId text, textbookName text, chapterId text, chapterName text)",
            "create table section (userId text, chapterId text, chapterName text, sectionId text, sectionName text)",
    };

    private final SubjectDAO subjectDAO;
    private final TextbookDAO textbookDAO;
    private final StudentDAO studentDAO;

    public AppDatabase(Context context) {
        super(context, "yjt.db", null, 1);
        subjectDAO = new SubjectDAO(this);
        textbookDAO = new TextbookDAO(this);
        studentDAO = new StudentDAO(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void deleteByUser(String table, String userId) {
        getWritableDatabase().delete(table, "userId=?", new String[]{userId});
    }

    private void insertAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored classes of the teacher, with the chosen one marked current. */
    public List getClassList(String userId) {
        List list = new ArrayList();
        Cursor c = getReadableDatabase().query("class", null, "userId=?", new String[]{userId}, null, null, null);
        while (c.moveToNext()) {
            ClassInfo info = new ClassInfo();
            info.setUserId(c.getString(c.getColumnIndex("userId")));
            info.setSchoolId(c.getString(c.getColumnIndex("schoolId")));
            info.setSchoolName(c.getString(c.getColumnIndex("schoolName")));
            info.setClassId(c.getString(c.getColumnIndex("classId")));
            info.setClassName(c.getString(c.getColumnIndex("className")));
            info.setCurrent(c.getInt(c.getColumnIndex("current")) == 1);
            list.add(info);
        }
        c.close();
        return list;
    }

    public void deleteClassList(String userId) {
        deleteByUser("class", userId);
    }

    public void saveClassList(List list) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Object item : list) {
            rows.add(((ClassInfo) item).toContentValues());
        }
        insertAll("class", rows);
    }

    /** Marks the class as the teacher's current one. */
    public void saveCurrentClass(String classId, String className, String schoolId) {
        String userId = SessionManager.getInstance().getUserId();
        ContentValues none = new ContentValues();
        none.put("current", 0);
        getWritableDatabase().update("class", none, "userId=?", new String[]{userId});
        ContentValues current = new ContentValues();
        current.put("current", 1);
        current.put("className", className);
        current.put("schoolId", schoolId);
        getWritableDatabase().update("class", current, "userId=? and classId=?", new String[]{userId, classId});
    }

    public void deleteGroupList(String userId) {
        deleteByUser("groups", userId);
    }

    /** Groups have no model of their own: each is kept by its text. */
    public void saveGroupList(List list) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Object item : list) {
            ContentValues row = new ContentValues();
            row.put("userId", SessionManager.getInstance().getUserId());
            row.put("groupName", String.valueOf(item));
            rows.add(row);
        }
        insertAll("groups", rows);
    }

    public void deleteSubjectList(String userId) {
        subjectDAO.deleteSubjectsByUser(userId);
    }

    public void saveSubjectList(List list) {
        subjectDAO.insertAll(list);
    }

    public void deleteTextbookList(String userId) {
        textbookDAO.deleteTextbooksByUser(userId);
    }

    public void saveTextbookList(List list) {
        textbookDAO.insertAll(list);
    }

    public void deleteStudentList(String userId) {
        studentDAO.deleteStudentsByUser(userId);
    }

    public void saveStudentList(List list) {
        studentDAO.insertAll(list);
    }

    public void deleteChapterList(String userId) {
        deleteByUser("chapter", userId);
    }

    public void saveChapterList(List list) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Object item : list) {
            rows.add(((Chapter) item).toContentValues());
        }
        insertAll("chapter", rows);
    }

    public void deleteSectionList(String userId) {
        deleteByUser("section", userId);
    }

    public void saveSectionList(List list) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Object item : list) {
            rows.add(((Section) item).toContentValues());
        }
        insertAll("section", rows);
    }

    private ProfileInfo queryProfile(String column, String value) {
        Cursor c = getReadableDatabase().query("profile", null, column + "=?", new String[]{value}, null, null, null);
        ProfileInfo info = null;
        if (c.moveToFirst()) {
            info = new ProfileInfo();
            info.setUserId(c.getString(c.getColumnIndex("userId")));
            info.setAccount(c.getString(c.getColumnIndex("account")));
            info.setPassword(c.getString(c.getColumnIndex("password")));
            info.setUserName(c.getString(c.getColumnIndex("userName")));
            info.setChatToken(c.getString(c.getColumnIndex("chatToken")));
            info.setPortraitUrl(c.getString(c.getColumnIndex("portraitUrl")));
        }
        c.close();
        return info;
    }

    public ProfileInfo findProfile(String account) {
        return queryProfile("account", account);
    }

    public ProfileInfo getProfile(String userId) {
        return queryProfile("userId", userId);
    }

    public void insertProfile(ContentValues values) {
        getWritableDatabase().insert("profile", null, values);
    }

    public void updateProfile(ContentValues values, String account) {
        getWritableDatabase().update("profile", values, "account=?", new String[]{account});
    }

    public void saveProfile(ContentValues values, String userId) {
        getWritableDatabase().update("profile", values, "userId=?", new String[]{userId});
    }
}
