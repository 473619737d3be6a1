package com.mirodor.classmate.yjt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.model.AnswerStatus;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.model.Attachment;
import com.mirodor.classmate.yjt.model.Chapter;
import com.mirodor.classmate.yjt.model.ChatMessage;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.ProfileInfo;
import com.mirodor.classmate.yjt.model.Question;
import com.mirodor.classmate.yjt.model.Section;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.model.Student;
import com.mirodor.classmate.yjt.model.StudentAnswer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's database: the teacher's profile, classes, subjects, textbooks, students, chapters and sections;
 * the assignments with their questions, attachments, the students' work and the teacher's marks.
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
        createAssignmentTables(db);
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

    // ---- Assignment screens: assignments, their questions and attachments, the students' work and the teacher's marks ----

    private static void createAssignmentTables(SQLiteDatabase db) {
        createTable(db, "assignment", Assignment.class);
        createTable(db, "question", Question.class);
        createTable(db, "attachment", Attachment.class);
        createTable(db, "StuAsm", AnswerStatus.class);
        createTable(db, "stuAsmStatus", Student.class);
        createTable(db, "answer", StudentAnswer.class);
        createTable(db, "message", ChatMessage.class);
    }

    /** The String fields of a row class, one column each (transient ones aside). */
    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (f.getType() == String.class && !Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static void createTable(SQLiteDatabase db, String table, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (Field f : columns(type)) {
            sql.append(f.getName()).append(" TEXT,");
        }
        db.execSQL(sql.substring(0, sql.length() - 1) + ")");
    }

    /** The row's fields as column values. */
    public static ContentValues toValues(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                values.put(f.getName(), (String) f.get(row));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private <T> List<T> query(String table, Class<T> type, String where, String... args) {
        Cursor c = getReadableDatabase().query(table, null, where, args, null, null, null);
        List<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                T row = type.newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(row, c.getString(i));
                    }
                }
                list.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private void insertRows(String table, List<?> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object row : rows) {
                db.insert(table, null, toValues(row));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void delete(String table, String where, String... args) {
        getWritableDatabase().delete(table, where, args);
    }

    public List<Assignment> getAssignments(String userId) {
        List<Assignment> list = query("assignment", Assignment.class, "userId=?", userId);
        Collections.sort(list);
        return list;
    }

    /** Replaces the class's stored assignment list with the server's. */
    public void saveAssignments(String userId, String classId, List<Assignment> list) {
        delete("assignment", "userId=? and classId=?", userId, classId);
        insertRows("assignment", list);
    }

    public void deleteAssignmentsBefore(String userId, long seconds) {
        delete("assignment", "userId=? and CAST(assignTime AS INTEGER)<CAST(? AS INTEGER)", userId, String.valueOf(seconds));
    }

    public void deleteUserRecords(String id, String userId) {
        delete("stuAsmStatus", "assignmentId=? and userId=?", id, userId);
    }

    public void deleteUserProgress(String id, String userId) {
        delete("StuAsm", "assignmentId=?", id);
    }

    public void deleteContents(String id, String sourceId) {
        delete("question", "assignmentId=?", id);
    }

    public void deleteUserMarks(String id, String userId) {
        delete("answer", "assignmentId=?", id);
        delete("message", "assignmentId=?", id);
    }

    public void deleteAttachments(String id, String sourceId) {
        delete("attachment", "assignmentId=?", id);
    }

    public void clearCache() {
        getWritableDatabase().execSQL("VACUUM");
    }

    /** Everything stored of the assignment. */
    public void deleteAssignment(String id, String userId, String classId) {
        delete("assignment", "assignmentId=? and userId=? and classId=?", id, userId, classId);
        deleteUserRecords(id, userId);
        deleteUserProgress(id, userId);
        deleteContents(id, classId);
        deleteUserMarks(id, userId);
        deleteAttachments(id, classId);
    }

    public Assignment getAssignment(String asmId, String userId, String classId) {
        return first(query("assignment", Assignment.class, "assignmentId=? and userId=? and classId=?", asmId, userId, classId));
    }

    /** The questions of a downloaded assignment (empty when it is not downloaded). */
    public List<Question> getQuestions(String asmId, String userId) {
        return query("question", Question.class, "assignmentId=? and userId=?", asmId, userId);
    }

    public List getAttachments(String questionId, String asmId, String userId) {
        return query("attachment", Attachment.class, "questionId=? and assignmentId=? and userId=?", questionId, asmId, userId);
    }

    /** Stores the questions and attachments of a downloaded assignment package. */
    public void saveContents(String asmId, String userId, List<Question> questions, List<Attachment> attachments) {
        deleteContents(asmId, null);
        deleteAttachments(asmId, null);
        insertRows("question", questions);
        insertRows("attachment", attachments);
    }

    public StudentAnswer getAnswer(String questionId, String asmId, String studentId) {
        return first(query("answer", StudentAnswer.class, "questionId=? and assignmentId=? and studentId=?", questionId, asmId, studentId));
    }

    public void deleteAnswer(String questionId, String asmId, String studentId) {
        delete("answer", "questionId=? and assignmentId=? and studentId=?", questionId, asmId, studentId);
    }

    public void saveAnswer(StudentAnswer answer) {
        insertRows("answer", Collections.singletonList(answer));
    }

    /** The chat of one student's answer, in sequence order. */
    public List<ChatMessage> getMessages(String questionId, String asmId, String studentId) {
        List<ChatMessage> list = query("message", ChatMessage.class, "questionId=? and assignmentId=? and studentId=?", questionId, asmId, studentId);
        Collections.sort(list, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage a, ChatMessage b) {
                return Integer.parseInt(a.getSequence()) - Integer.parseInt(b.getSequence());
            }
        });
        return list;
    }

    public void deleteMessages(String questionId, String asmId, String studentId) {
        delete("message", "questionId=? and assignmentId=? and studentId=?", questionId, asmId, studentId);
    }

    public void saveMessages(List<ChatMessage> messages) {
        insertRows("message", messages);
    }

    public Student getStudent(String asmId, String userId, String classId, String stuId) {
        return new StudentAssignmentDAO(this).queryStudentAssignment(asmId, userId, classId, stuId);
    }

    public List<Student> getStudents(String asmId, String userId, String classId) {
        return new StudentAssignmentDAO(this).listStudentAssignments(userId, classId, asmId);
    }

    /** Replaces the students' states of the assignment with the server's. */
    public void saveStudents(String asmId, String userId, String classId, List<Student> students) {
        StudentAssignmentDAO dao = new StudentAssignmentDAO(this);
        dao.deleteStudentAssignment(asmId, userId, classId);
        dao.insertAll(students);
    }

    public AnswerStatus getAnswerStatus(String asmId, String stuId, String classId) {
        return new AssignmentInfoDAO(this).queryAssignment(asmId, stuId, classId);
    }

    public void updateAnswerStatus(ContentValues values, String asmId, String stuId, String classId) {
        new AssignmentInfoDAO(this).updateAssignment(values, asmId, stuId, classId);
    }

    /** Stores a student's progress on the assignment in place of the old one. */
    public void saveAnswerStatus(AnswerStatus status) {
        AssignmentInfoDAO dao = new AssignmentInfoDAO(this);
        dao.deleteStudentAssignment(status.getAssignmentId(), status.getUserId(), status.getClassId());
        dao.insertAssignment(status);
    }

    public NameMapping getNameMapping(String userId, String classId, String studentId) {
        return studentDAO.queryStudent(userId, classId, studentId);
    }
}
