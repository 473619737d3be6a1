/*
 * Logs in with an account and password on a worker thread, prefilling both from default
 * SharedPreferences. LoginActivityHandler receives the results on the main thread. The login task
 * and handler then call back into showLoginInfo, dismissProgress, saveSharedPreferences,
 * loadUserData and preLoad. preLoad swaps the login form for a list of the session's classes,
 * where a tap picks the current class.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.chat.RongImManager;
import com.mirodor.classmate.yjt.model.SessionManager;

import io.rong.imkit.RongIM;

/**
 * 登录界面: account and password, then the class choice when no current class is stored yet.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate, before any tap can start the login thread.
     */
    Handler handler;
    /**
     * username and password are set in onClick just before the login thread starts.
     */
    String username;
    String password;
    /**
     * Set by showLoginInfo and cleared by dismissProgress; while it is true, onClick ignores taps.
     */
    boolean isLoginRunning;
    /** Progress shown while logging in. */
    View progressDialog;
    private EditText accountView;
    private EditText passwordView;
    private ListView classListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        handler = new LoginActivityHandler(this);
        accountView = (EditText) findViewById(R.id.login_account);
        passwordView = (EditText) findViewById(R.id.login_password);
        progressDialog = findViewById(R.id.login_progress);
        classListView = (ListView) findViewById(R.id.login_class_list);
        CheckBox remember = (CheckBox) findViewById(R.id.login_remember);
        findViewById(R.id.login_button).setOnClickListener(this);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        accountView.setText(sp.getString("defaultAccount", ""));
        // The "rembmer_password" key is read here and in saveSharedPreferences; the stored
        // password is restored only when it is true.
        boolean rememberPassword = sp.getBoolean("rembmer_password", false);
        remember.setChecked(rememberPassword);
        if (rememberPassword) {
            passwordView.setText(sp.getString("defaultPassword", ""));
        }
        remember.setOnCheckedChangeListener(new LoginActivityRememberPasswordListener(this));
        accountView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (isLoginRunning) {
            return;
        }
        // The account is trimmed but the password is kept exactly as typed.
        username = accountView.getText().toString().trim();
        password = passwordView.getText().toString();
        // The session gets the account before the login thread starts.
        SessionManager.getInstance().setLoginAccount(username);
        new Thread(new LoginActivityLoginTask(this)).start();
    }

    void showLoginInfo() {
        isLoginRunning = true;
        progressDialog.setVisibility(View.VISIBLE);
    }

    void dismissProgress() {
        isLoginRunning = false;
    }

    /** Shows the classes to choose the current one from. */
    void preLoad() {
        findViewById(R.id.login_form).setVisibility(View.GONE);
        classListView.setVisibility(View.VISIBLE);
        // A plain ArrayAdapter shows each class through its toString.
        classListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                SessionManager.getInstance().getClassList()));
        classListView.setOnItemClickListener(new LoginActivityItemClickListener(this));
        classListView.requestFocus();
    }

    /** Keeps the account, and the password when it is to be remembered, for the next start and autoLogin. */
    void saveSharedPreferences(String account) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When remembering is off, an empty password overwrites any saved one. commit writes
        // synchronously.
        sp.edit().putString("defaultAccount", account)
                .putString("defaultPassword", sp.getBoolean("rembmer_password", false) ? password : "")
                .commit();
    }

    /** Connects the chat with the chat token (called on the login thread). */
    void loadUserData() {
        // Without a RongImManager instance, the chat is not connected and no callback runs.
        if (RongImManager.getInstance() != null) {
            RongIM.connect(SessionManager.getInstance().getChatToken(), new LoginActivityConnectCallback(this));
        }
    }
}
