/*
 * Sends a favourite or unfavourite request for one entry shown on the category screen and turns
 * the reply into a handler message code. After the network and auto-login checks, it passes the
 * session, the entry's libId and the action to ApiClient.setLibraryFavourite. It then branches on
 * the reply's errorCode: 0 is success, 10005 asks for a new login, and anything else is failure.
 * Action "0" maps these to 18, 20 and 19, and action "1" maps them to 21, 23 and 22.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONObject;

/**
 * BKYEJActivity收藏相关线程类
 */
final class YejFavouriteTask implements Runnable {
	// 所在activity
	final BKYEJActivity activity;
	// library
	private final Request library;
	// 操作标记
	private final String action;

	YejFavouriteTask(BKYEJActivity activity, Request library,
			String action) {
		this.activity = activity;
		this.library = library;
		this.action = action;
	}

	/**
	 * Codes 2 and 1 are shared with the list load, so for them the handler also calls listView.onRefreshComplete()
	 * and clears isLoading.
	 */
	public final void run() {
		if (!HttpUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(2);
		} else {
			try {
				if (TeacherService.autoLogin(activity) == false) {
					activity.handler.sendEmptyMessage(1);
				} else {
					// 你好，我要加入或取消收藏！
					String session = SessionManager.getInstance().getSession();

					String jsonString = ApiClient.setLibraryFavourite(session,
							this.library.getLibId(), this.action);
					Log.i("--8008--", jsonString);
					JSONObject jsonObject = new JSONObject(jsonString);

					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						String libId = this.library.getLibId();
						// The success message names the entry by libId under "tag", which the
						// handler matches against row view tags; an action outside "0" and "1"
						// leaves what at 0, and YejMessageHandler has no case for 0.
						Message msg = new Message();
						if ("0".equals(this.action)) {
							msg.what = 18;
						} else if ("1".equals(this.action)) {
							msg.what = 21;
						}
						Bundle bundle = new Bundle();
						bundle.putString("tag", libId);
						msg.setData(bundle);
						activity.handler.sendMessage(msg);
					} else if (errorCode == 10005) {
						// 需要重新登录
						if ("0".equals(this.action)) {
							activity.handler
									.sendEmptyMessage(20);
						} else if ("1".equals(this.action)) {
							activity.handler
									.sendEmptyMessage(23);
						}
					} else {
						if ("0".equals(this.action)) {
							activity.handler
									.sendEmptyMessage(19);
						} else if ("1".equals(this.action)) {
							activity.handler
									.sendEmptyMessage(22);
						}
					}
				}
			} catch (Exception e) {
				if ("0".equals(this.action)) {
					activity.handler.sendEmptyMessage(19);
				} else if ("1".equals(this.action)) {
					activity.handler.sendEmptyMessage(22);
				}
			}
		}
	}
}
