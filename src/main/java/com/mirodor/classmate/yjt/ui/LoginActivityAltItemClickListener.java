package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.MainActivity;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

/**
 * Chooses a class on the login screen and opens the main screen
 */
final class LoginActivityAltItemClickListener implements
        AdapterView.OnItemClickListener {
    /**
     * LoginActivity that creates this object
     */
    final LoginActivity loginActivityAlt;

    /**
     * @param loginActivityAlt
     *            LoginActivity that creates this object
     */
    LoginActivityAltItemClickListener(LoginActivity loginActivityAlt) {
        this.loginActivityAlt = loginActivityAlt;
    }

    /**
     * Handle onclick event
     *
     * @param parent parent View item
     * @param view    clicked View item
     * @param pos     the position of clicked View item
     * @param id      item id
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos,
                                  long id) {
        loginActivityAlt
                .saveSharedPreferences(SessionManager.getInstance().getLoginAccount());
        ClassInfo classInfo = (ClassInfo) SessionManager.getInstance().getClassList().get(pos);
        SessionManager.getInstance().setCurrentClass(classInfo);
        classInfo.setSelected(true);
        MyApplication.getDataManager().saveCurrentClass(classInfo.getClassId(), classInfo.getClassName(),
                classInfo.getSchoolId());

        Intent intent = new Intent(loginActivityAlt, MainActivity.class);
        loginActivityAlt.startActivity(intent);
        loginActivityAlt.finish();
    }
}
