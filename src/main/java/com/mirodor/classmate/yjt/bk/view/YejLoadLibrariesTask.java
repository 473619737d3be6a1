/*
 * Loads the entries for the selected ageCate, cate1Id and cate2Id through
 * ApiClient.getLibrariesByCate2 and refills activity.libraries with one Request per element of
 * libraryList. It reports to the handler with 6 on success, 85 on errorCode 10005, and 7 on any
 * other code or exception. It sends 2 or 1 when the network is down or auto-login fails.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BKYEJActivity获取库列表相关线程类
 */
final class YejLoadLibrariesTask implements Runnable {
	final BKYEJActivity activity;

	YejLoadLibrariesTask(BKYEJActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (!HttpUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(2);
		} else {
			try {
				if (TeacherService.autoLogin(activity) == false) {
					activity.handler.sendEmptyMessage(1);
				} else {
					String session = SessionManager.getInstance().getSession();
					// The three filter values are read from the activity at this point, so a
					// category picked after this read affects only the next load.
					Log.i("--8008--", "ageCate:" + activity.ageCate + ",cate1Id:"
							+ activity.cate1Id + ",cate2Id:" + activity.cate2Id);
					String jsonString = ApiClient.getLibrariesByCate2(session,
							activity.ageCate, activity.cate1Id, activity.cate2Id);
					Log.i("--8008--", jsonString);
					JSONObject jsonObject = new JSONObject(jsonString);

					// Clearing happens before errorCode is read, so a reply with code 10005 or an
					// unknown code leaves the list empty. A reply that is not JSON throws first
					// and leaves the old entries. An element missing a key ends the loop in the
					// catch with only the earlier entries added.
					activity.libraries.clear();
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("libraryList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject libraryJson = jsonArray
									.getJSONObject(i);
							Request library = new Request();
							library.setLibId(libraryJson.getString("libId"));
							library.setLibName(libraryJson.getString("libName"));
							library.setCate3Name(libraryJson.getString("cate3Name"));
							library.setOpenTimes(libraryJson.getString("openTimes"));
							library.setFileMd5(libraryJson.getString("fileMd5"));
							library.setFileSuffix(libraryJson.getString("fileSuffix"));
							library.setIsFavoured(libraryJson.getString("isFavoured"));
							library.setFileUrl(libraryJson.getString("fileUrl"));
							library.setFileSize(libraryJson.getString("fileSize"));
							activity.libraries.add(library);
						}

						activity.handler
								.sendEmptyMessage(6);
					} else if (errorCode == 10005) {
						// 需要重新登录
						activity.handler.sendEmptyMessage(85);
					} else {
						activity.handler.sendEmptyMessage(7);
					}
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(7);
			}
		}
	}
}
