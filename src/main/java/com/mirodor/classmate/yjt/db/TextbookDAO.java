/*
 * Stores a user's textbooks in the "textbook" table and reads them back as Textbook objects, keyed
 * only by user ID. Batches are inserted inside one transaction. Listing maps each row's school,
 * subject and textbook columns onto a new Textbook, and deletion clears every row of the user.
 */
package com.mirodor.classmate.yjt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Textbook;

import java.util.LinkedList;
import java.util.List;

public final class TextbookDAO {
	private String tableName;
	private SQLiteOpenHelper dbHelper;

	public TextbookDAO(SQLiteOpenHelper dbHelper) {
		if (dbHelper == null) {
			throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
		}
		this.dbHelper = dbHelper;
		this.tableName = "textbook";
	}

	/**
	 * If anything throws, the exception is printed and endTransaction discards the whole batch; a
	 * row that insert rejects only returns -1, and the rest still commit.
	 */
	public void insertAll(List<Textbook> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.beginTransaction();
		try {
			for (Textbook textbook : list) {
				db.insert(this.tableName, null, textbook.toContentValues());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Selects all columns of the user's rows; moveToFirst on an empty cursor leaves isAfterLast
	 * true, so no rows gives an empty list and only a null cursor gives null.
	 */
	public List<Textbook> listTextbooksByUser(String userId) {
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});

		String[] whereArgs = {userId};

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(this.tableName, null, whereClause, whereArgs, null, null, null);
		List<Textbook> textbooks = null;
		if (cursor != null) {
			textbooks = new LinkedList<Textbook>();
			cursor.moveToFirst();     //let cursor to the first row

			while (cursor.isAfterLast() == false) {
				Textbook textbook = new Textbook();
				// An absent column (index -1) keeps the field's Textbook default rather than
				// reading a bad index.
				int columnIndex = cursor.getColumnIndex("userId");
				textbook.setUserId(columnIndex==-1?textbook.getUserId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("schoolId");
				textbook.setSchoolId(columnIndex==-1?textbook.getSchoolId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("schoolName");
				textbook.setSchoolName(columnIndex==-1?textbook.getSchoolName():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("textbookId");
				textbook.setTextbookId(columnIndex==-1?textbook.getTextbookId():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("textbookName");
				textbook.setTextbookName(columnIndex==-1?textbook.getTextbookName():cursor.getString(columnIndex));
				columnIndex = cursor.getColumnIndex("subjectId");
				textbook.setSubjectId(columnIndex==-1?textbook.getSubjectId():cursor.getString(columnIndex));

				textbooks.add(textbook);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return textbooks;
	}

	/**
	 * Deletes every textbook row for the user; the row count from delete is not returned.
	 */
	public void deleteTextbooksByUser(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = HttpUtils.buildWhereClause(new String[]{"userId"});
		String[] whereArgs = {userId};

		db.delete(this.tableName, whereClause, whereArgs);		//删除
	}
}
