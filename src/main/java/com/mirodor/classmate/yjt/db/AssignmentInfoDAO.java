/*
 * Stores and reads per-user assignment status rows in the "StuAsm" table through a shared
 * SQLiteOpenHelper, mapping between AnswerStatus objects and table rows. Writes take their columns
 * from the model's toContentValues. Reads copy each known column back through the model's setters.
 * Every delete, update and query keys rows by assignment, user and class IDs. Each WHERE clause
 * comes from HttpUtils.buildWhereClause, with its arguments bound in the same order as the column
 * names.
 */
package com.mirodor.classmate.yjt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.AnswerStatus;

import java.util.LinkedList;
import java.util.List;

public final class AssignmentInfoDAO {
	/**
	 * Set to "StuAsm" by the constructor; every statement in this class targets only this table.
	 */
	private String tableName;
	private SQLiteOpenHelper dbHelper;

	/**
	 * Fails fast with SQLiteException on a null helper, so later methods can use dbHelper without
	 * a null check.
	 */
	public AssignmentInfoDAO(SQLiteOpenHelper dbHelper) {
		if (dbHelper == null) {
			throw new SQLiteException("Init AssignmentInfoDAO failed: SQLiteOpenHelper is null");
		}
		this.dbHelper = dbHelper;
		this.tableName = "StuAsm";
	}

	/**
	 * Returns the new row ID from SQLiteDatabase.insert, or -1 if the insert failed;
	 * AnswerStatus.toContentValues decides which columns are written.
	 */
	public long insertAssignment(AnswerStatus assignment) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues vals = assignment.toContentValues();
		return db.insert(this.tableName, null, vals);
	}

	/**
	 * Removes one user's rows for the assignment in one class and returns how many were removed;
	 * the arguments line up positionally with the three column names, so reordering either array
	 * breaks the match.
	 */
	public int deleteStudentAssignment(String asmId, String userId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});
		String[] whereArgs = {asmId, userId, classId};
		return db.delete(this.tableName, whereClause, whereArgs);
	}
	
	/**
	 * Leaves the user ID out of the key, so it removes the assignment's rows for every user in the
	 * class; e.g. ("a1", "c1") deletes all users' rows with those two values.
	 */
	public int deleteAssignmentInClass(String asmId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "classId"});
		String[] whereArgs =  {asmId, classId};
		return db.delete(this.tableName, whereClause, whereArgs);
	}
	
	/**
	 * Writes only the columns present in values onto the matching rows and returns how many rows
	 * changed, or 0 if none matched.
	 */
	public int updateAssignment(ContentValues values, String asmId, String userId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});
		String[] whereArgs = {asmId, userId, classId};
		return db.update(this.tableName, values, whereClause, whereArgs);
	}

    public AnswerStatus queryAssignment(String asmId, String userId, String classId) {
        String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});

        String[] whereArgs = {asmId, userId, classId};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A null column list selects every column, so the name lookups below find whichever known
        // columns the table has.
        Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);		//查询
        List<AnswerStatus> list = null;
        if (cursor != null) {
            list = new LinkedList<AnswerStatus>();
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the method ends up returning null.
            cursor.moveToFirst();     //let cursor to the first row

            while (cursor.isAfterLast() == false) {
                AnswerStatus assignment = new AnswerStatus();
                // getColumnIndex gives -1 for an absent column; the field then keeps the new
                // AnswerStatus's default instead of reading a bad index.
                int columnIndex = cursor.getColumnIndex("assignTime");
                assignment.setAssignTime(columnIndex==-1 ?assignment.getAssignTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("assignmentId");
                assignment.setAssignmentId(columnIndex==-1 ?assignment.getAssignmentId():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("beginAnswerTime");
                assignment.setBeginAnswerTime(columnIndex==-1 ?assignment.getBeginAnswerTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("beginSendbackTime");
                assignment.setBeginSendbackTime(columnIndex==-1 ?assignment.getBeginSendbackTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("beginSubmitTime");
                assignment.setBeginSubmitTime(columnIndex==-1 ?assignment.getBeginSubmitTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("classId");
                assignment.setClassId(columnIndex==-1 ?assignment.getClassId():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endAnswerTime");
                assignment.setEndAnswerTime(columnIndex==-1 ?assignment.getEndAnswerTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endSendbackTime");
                assignment.setEndSendbackTime(columnIndex==-1 ?assignment.getEndSendbackTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("endSubmitTime");
                assignment.setEndSubmitTime(columnIndex==-1 ?assignment.getEndSubmitTime():cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("statusId");
                assignment.setStatusId(columnIndex==-1 ?assignment.getStatusId():cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("userId");
                assignment.setUserId(columnIndex==-1 ?assignment.getUserId():cursor.getString(columnIndex));

                list.add(assignment);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Only the first matching row is returned; any further matches are read and discarded, and
        // no match gives null.
        AnswerStatus assignment = null;
        if (list!=null && list.size()>0) {
            assignment = list.get(0);
        }

        return assignment;
    }

}
