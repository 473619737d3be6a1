/*
 * When a class row is tapped on the login screen, saves the login account, makes the tapped class
 * current in the session and in local storage, and opens MainActivity in place of the login
 * screen.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.MainActivity;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

/*
 * 选择班级并进入主界面
 */
final class LoginActivityItemClickListener implements
		AdapterView.OnItemClickListener {
	/**
	 * LoginActivity that creates this listener
	 */
	final LoginActivity loginActivity;

	/**
	 * @param loginActivity
	 *            LoginActivity that creates this listener
	 */
	LoginActivityItemClickListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		loginActivity.saveSharedPreferences(SessionManager.getInstance().getLoginAccount());
		// pos indexes the session's class list directly, so the list view must show that list in
		// the same order; each entry must be a ClassInfo for the cast.
		ClassInfo classInfo = (ClassInfo) SessionManager.getInstance().getClassList().get(pos);
		SessionManager.getInstance().setCurrentClass(classInfo);
		classInfo.setSelected(true);
		MyApplication.getDataManager().saveCurrentClass(classInfo.getClassId(), classInfo.getClassName(),
				classInfo.getSchoolId());

		Intent intent = new Intent(loginActivity, MainActivity.class);
		loginActivity.startActivity(intent);
		// finish drops the login screen so Back from the main screen does not return to it.
		loginActivity.finish();
	}
}
