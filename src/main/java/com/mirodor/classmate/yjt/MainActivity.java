package com.mirodor.classmate.yjt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirodor.classmate.yjt.model.SessionManager;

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
            case R.id.main_home: startActivity(new Intent(this, com.mirodor.classmate.yjt.ui.HomeActivity.class)); break;
            default:
                break;
        }
    }
}
