/*
 * Stores a user's subjects in the "subject" table and reads them back as Subject objects, keyed
 * only by user ID. insertAll writes a batch inside one transaction, listSubjectsByUser maps rows
 * to objects, and deleteSubjectsByUser clears the user's rows.
 */
package com.mirodor.classmate.yjt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Subject;

import java.util.LinkedList;
import java.util.List;

public final class SubjectDAO {
	private String tableName;
	private SQLiteOpenHelper dbHelper;

	public SubjectDAO(SQLiteOpenHelper dbHelper) {
		if (dbHelper == null) {
			throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
		this.dbHelper = dbHelper;
		this.tableName = "subject";
	}

	/**
	 * A thrown exception, including one from a null list, is printed and rolls the whole batch
	 * back, since the transaction was not marked successful.
	 */
	public void insertAll(List<Subject> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			for (Subject subject : list) {
				db.insert(this.tableName, null, subject.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Copies userId, subjectId and subjectName from each row, keeping the Subject default for any
	 * absent column, then closes the cursor; no match gives an empty list.
	 */
	public List<Subject> listSubjectsByUser(String userId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});

		String[] whereArgs = {userId};

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);
		List<Subject> subjects = null;
		if (cursor != null) {
			subjects = new LinkedList<Subject>();
			cursor.moveToFirst();     //let cursor to the first row

			while (cursor.isAfterLast() == false) {
				Subject subject = new Subject();
				int columnIndex = cursor.getColumnIndex("userId");
				subject.setUserId(columnIndex==-1? subject.getUserId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectId");
				subject.setSubjectId(columnIndex==-1? subject.getSubjectId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectName");
				subject.setSubjectName(columnIndex==-1? subject.getSubjectName():cursor.getString(columnIndex));
				subjects.add(subject);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return subjects;
	}

	/**
	 * Removes all subjects stored for the user without reporting how many.
	 */
	public void deleteSubjectsByUser(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});
		String[] whereArgs = {userId};

		db.delete(this.tableName, whereClause, whereArgs);		//删除
	}
}
