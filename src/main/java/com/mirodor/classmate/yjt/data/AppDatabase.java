package com.mirodor.classmate.yjt.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.model.Assignment;

import java.util.List;

/**
 * The app database as the data clearing sees it; db.AppDatabase is the one implementation.
 */
public abstract class AppDatabase extends SQLiteOpenHelper {
    protected AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** All stored assignments of the teacher, newest first. */
    public abstract List<Assignment> getAssignments(String userId);

    /** Drops the teacher's assignments published before the time (epoch seconds). */
    public abstract void deleteAssignmentsBefore(String userId, long seconds);

    /** The students' states of the assignment. */
    public abstract void deleteUserRecords(String id, String userId);

    /** The students' progress on the downloaded assignment. */
    public abstract void deleteUserProgress(String id, String userId);

    /** The questions of the assignment. */
    public abstract void deleteContents(String id, String sourceId);

    /** The teacher's ratings and messages on the students' answers. */
    public abstract void deleteUserMarks(String id, String userId);

    public abstract void deleteAttachments(String id, String sourceId);

    /** Gives the space of deleted rows back. */
    public abstract void clearCache();
}
