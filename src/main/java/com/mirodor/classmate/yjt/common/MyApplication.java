/*
 * Application subclass that, at process start, records the real screen size, opens the app
 * database, resets shared static state and starts the RongIM SDK in the main and push processes.
 * Other classes reach the database, list and flag through static members, so these are set only
 * once onCreate has run; before that, getDataManager returns null.
 */
package com.mirodor.classmate.yjt.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mirodor.classmate.yjt.db.AppDatabase;
import com.mirodor.classmate.yjt.chat.RongImManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	public static boolean flagSet;
	private static AppDatabase dataManager;
	public static int screenWidth;
	public static int screenHeight;
	private static List itemList;

	public static AppDatabase getDataManager() {
		return dataManager;
	}

	/**
	 * Matches this process's pid against the running-process list. It returns null when nothing
	 * matches, which the equals checks in onCreate treat as neither the main nor the push process.
	 */
	private static String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static List getItemList() {
		return itemList;
	}

	public static boolean isFlagSet() {
		return flagSet;
	}

	public static void setFlagSet() {
		flagSet = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Init real screen width/height pixels.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Init database.
		dataManager = new AppDatabase(this);

		itemList = new ArrayList();
		// setFlagSet can only set true, so once it is called after this reset, the flag stays true
		// for the rest of the process.
		flagSet = false;

		// Init IM SDK
		if ("com.mirodor.classmate.yjt".equals(getProcessName(getApplicationContext()))||"io.rong.push".equals(getProcessName(getApplicationContext()))) {// 判断的是主进程（默认进程）和推送进程
			RongIM.init(this);
			// The manager setup and the default uncaught-exception handler for every thread are
			// installed only in the main process, not in the push process.
			if ("com.mirodor.classmate.yjt".equals(getProcessName(getApplicationContext()))) {
				RongImManager.init(MyApplication.this);
				Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
			}
		}
		//删除应用被kill时保存的照片
        SharedPreferences settings = getSharedPreferences("myApp", MODE_PRIVATE);
        // commit writes synchronously, so the saved temp image list is already gone when onCreate
        // returns.
        Editor editor = settings.edit();
        editor.remove("pref_temp_images");
        editor.commit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
