package com.mirodor.classmate.yjt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.PersonalInfomationActivity;
import com.mirodor.classmate.yjt.ui.settings.SettingsPrefActivity;
import com.mirodor.classmate.yjt.ui.BjglActivity;
import com.mirodor.classmate.yjt.ui.DaoYuanActivity;

/**
 * 主界面: the hub after login, with an entry for each screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (SessionManager.getInstance().getCurrentClass() != null) {
            ((TextView) findViewById(R.id.main_title)).setText(SessionManager.getInstance().getCurrentClass().getClassName());
        }
        ViewGroup entries = (ViewGroup) findViewById(R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_profile:
                startActivity(new Intent(this, PersonalInfomationActivity.class));
                break;
            case R.id.main_settings:
                startActivity(new Intent(this, SettingsPrefActivity.class));
                break;
            case R.id.main_chat:
                startActivity(new Intent(this, com.mirodor.classmate.yjt.chat.ChatListActivity.class));
                break;
            case R.id.main_attend: startActivity(new Intent(this, DaoYuanActivity.class)); break;
            case R.id.main_class: startActivity(new Intent(this, BjglActivity.class)); break;
            default:
                break;
        }
    }
}
