/*
 * Keeps per-student assignment status rows in the "stuAsmStatus" table, converting between Student
 * objects and rows. Batches are written by insertAll in one transaction, and single rows are
 * changed by updateStudentAssignment. All reads go through parseStatusList, which copies each
 * known column into a new Student. Keys combine assignment, user and class IDs, plus the student
 * ID when only one row is meant. Each WHERE clause comes from HttpUtils.buildWhereClause, with
 * arguments bound in column-name order.
 */
package com.mirodor.classmate.yjt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Student;

import java.util.LinkedList;
import java.util.List;

public final class StudentAssignmentDAO {
	private String tableName;
	private SQLiteOpenHelper dbHelper;

	public StudentAssignmentDAO(SQLiteOpenHelper dbHelper) {
		if (dbHelper == null) {
			throw new SQLiteException("Init StudentAssignmentDAO failed: SQLiteOpenHelper is null");
		}
		this.dbHelper = dbHelper;
		this.tableName = "stuAsmStatus";
	}
	
	/**
	 * Turns every row of the cursor into a Student and then closes the cursor, so callers must not
	 * reuse it; returns an empty list for no rows and null only for a null cursor.
	 */
	private static List<Student> parseStatusList(Cursor cursor) {
		List<Student> statusList = null;
		if (cursor != null) {
			statusList = new LinkedList<Student>();
			cursor.moveToFirst();     //let cursor to the first row

			while (cursor.isAfterLast() == false) {
				Student status = new Student();
				// An absent column (index -1) leaves the field at its Student default; a SQL NULL
				// value comes back from getString as null.
				int columnIndex = cursor.getColumnIndex("beginSubmitTime");
				status.setBeginSubmitTime(columnIndex==-1 ?status.getBeginSubmitTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("statusId");
				status.setStatusId(columnIndex==-1 ?status.getStatusId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("beginSendbackTime");
				status.setBeginSendbackTime(columnIndex==-1 ?status.getBeginSendbackTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("cycleCount");
				status.setCycleCount(columnIndex==-1 ?status.getCycleCount():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endSendbackTime");
				status.setEndSendbackTime(columnIndex==-1 ?status.getEndSendbackTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("assignTime");
				status.setAssignTime(columnIndex==-1 ?status.getAssignTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endAnswerTime");
				status.setEndAnswerTime(columnIndex==-1 ?status.getEndAnswerTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("stuId");
				status.setStuId(columnIndex==-1 ?status.getStuId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("endSubmitTime");
				status.setEndSubmitTime(columnIndex==-1 ?status.getEndSubmitTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("fileUrl");
				status.setFileUrl(columnIndex==-1 ?status.getFileUrl():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("beginAnswerTime");
				status.setBeginAnswerTime(columnIndex==-1 ?status.getBeginAnswerTime():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("assignmentId");
				status.setAssignmentId(columnIndex==-1 ?status.getAssignmentId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("classId");
				status.setClassId(columnIndex==-1 ?status.getClassId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("userId");
				status.setUserId(columnIndex==-1 ?status.getUserId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("assignmentName");
				status.setAssignmentName(columnIndex==-1 ?status.getAssignmentName():cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("score");
				status.setScore(columnIndex==-1 ?status.getScore():cursor.getString(columnIndex));
				statusList.add(status);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return statusList;
	}

	/**
	 * All inserts share one transaction: if anything throws, including a null list, the exception
	 * is printed and endTransaction rolls back the whole batch, since it was never marked
	 * successful. A row that insert rejects returns -1 without throwing, so it is skipped while
	 * the others commit. An empty list commits nothing.
	 */
	public void insertAll(List<Student> statusList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			for (Student status : statusList) {
				db.insert(this.tableName, null, status.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Adds stuId to the key to target one student's row, and returns the number of rows changed.
	 */
	public int updateStudentAssignment(ContentValues values, String asmId, String userId, String classId,
			String stuId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId", "stuId"});

		String[] whereArgs = {asmId, userId, classId, stuId};

		return db.update(this.tableName, values, whereClause, whereArgs);
	}

	/**
	 * Leaves stuId out of the key, so it clears every student's row at once; e.g. ("a1", "u1",
	 * "c1") removes all students' rows under that assignment, user and class and returns their
	 * count.
	 */
	public int deleteStudentAssignment(String asmId, String userId, String classId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClauseBatch = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});

		String[] whereArgsBatch = {asmId, userId, classId};

		return db.delete(this.tableName, whereClauseBatch, whereArgsBatch);
	}

	/**
	 * Returns the first row matching all four IDs, or null when none matches.
	 */
	public Student queryStudentAssignment(String asmId, String userId, String classId, String stuId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId", "stuId"});

		String[] whereArgs = {asmId, userId, classId, stuId};

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);		//查询

		List<Student> statusList = parseStatusList(cursor);
		Student status = null;
		if (statusList!=null && statusList.size()>0) {
			status = statusList.get(0);
		}

		return status;
	}
	
	
	/**
	 * Both the parameters and the column names are ordered user, class, assignment, unlike the
	 * other methods here, so keep the two arrays in step when editing; no match gives an empty
	 * list.
	 */
	public List<Student> listStudentAssignments(String userId, String classId, String asmId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId", "classId", "assignmentId"});

		String[] whereArgs = {userId, classId, asmId};

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);
		return parseStatusList(cursor);
	}
	
	

}
