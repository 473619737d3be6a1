/*
 * Caches student records for a user's classes in the "student" table, mapping rows to NameMapping
 * objects. insertAll writes a batch in one transaction. parseStudentList turns a query cursor into
 * a list and is shared by the list and single-row lookups. The delete methods clear rows by user,
 * or by user and class. WHERE clauses come from HttpUtils.buildWhereClause, with arguments bound
 * in the order of the column names.
 */
package com.mirodor.classmate.yjt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.NameMapping;

import java.util.LinkedList;
import java.util.List;

public final class StudentDAO {
	private String tableName;
	private SQLiteOpenHelper dbHelper;

	public StudentDAO(SQLiteOpenHelper dbHelper) {
		if (dbHelper == null) {
			throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
		this.dbHelper = dbHelper;
		this.tableName = "student";
	}

	/**
	 * A thrown exception is printed and the whole batch rolls back, because the transaction was
	 * not marked successful; a row that insert rejects only returns -1 and is skipped.
	 */
	public void insertAll(List<NameMapping> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			for (NameMapping user : list) {
				db.insert(this.tableName, null, user.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Reads the known columns by name, leaving a field at its NameMapping default when its column
	 * is absent, then closes the cursor; yields an empty list for no rows and null only for a null
	 * cursor.
	 */
	private static List<NameMapping> parseStudentList(Cursor cursor) {
		List<NameMapping> list = null;
		if (cursor != null) {
			list = new LinkedList<NameMapping>();
			cursor.moveToFirst();     //let cursor to the first row

			while (cursor.isAfterLast() == false) {
				NameMapping student = new NameMapping();
				int columnIndex = cursor.getColumnIndex("userId");
				student.setUserId(columnIndex==-1 ?student.getUserId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("classId");
				student.setClassId(columnIndex==-1 ?student.getClassId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("className");
				student.setClassName(columnIndex==-1 ?student.getClassName():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("studentId");
				student.setStudentId(columnIndex==-1 ?student.getStudentId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("studentName");
				student.setStudentName(columnIndex==-1 ?student.getStudentName():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("gender");
				student.setGender(columnIndex==-1 ?student.getGender():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("portraitUrl");
				student.setPortraitUrl(columnIndex==-1 ?student.getPortraitUrl():cursor.getString(columnIndex));

				list.add(student);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns every student stored under the user across all of the user's classes.
	 */
	public List<NameMapping> listStudentsByUser(String userId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});

		String[] whereArgs = {userId};

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);		//查询

		return parseStudentList(cursor);
	}

	/**
	 * Removes every student row for the user; the deleted count is not returned.
	 */
	public void deleteStudentsByUser(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});
		String[] whereArgs = {userId};

		db.delete(this.tableName, whereClause, whereArgs);		//删除
	}
	
	
	/**
	 * Limits the delete to one class of the user and returns how many rows were removed.
	 */
	public int deleteStudentsInClass(String userId, String classId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId", "classId"});
		String[] whereArgs = {userId, classId};
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db.delete(this.tableName, whereClause, whereArgs);		//删除
	}
	
	/**
	 * Matches the studentId column against stuId and returns the first matching row, or null when
	 * none matches.
	 */
	public NameMapping queryStudent(String userId, String classId, String stuId) {
		NameMapping student = null;
		
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId", "classId", "studentId"});

		String[] whereArgs = {userId, classId, stuId};
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);
		List<NameMapping> students = parseStudentList(cursor);
		if (students!=null && students.size()>0) {
			student = students.get(0);
		}
		return student;
	}
}
