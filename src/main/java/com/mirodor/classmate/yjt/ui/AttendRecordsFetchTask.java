/*
 * Loads one day's attendance records for the current class and reports the outcome to
 * DaoYuanActivity through message codes sent to its handler. It checks the network first, then
 * logs in automatically, then posts tokenId, classId and the formatted selected day to the server
 * and parses the JSON reply. On success it overwrites the activity's count strings and refills its
 * records list before sending code 4. Other paths send 3, 2, 19 or 5. The activity fields are
 * written on the thread running this task, before the message is sent.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.AttendRecord;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

final class AttendRecordsFetchTask implements Runnable {
	final DaoYuanActivity activity;

	AttendRecordsFetchTask(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!HttpUtils.isNetworkAvailable(activity)) {
			// No network: only code 3 is sent, and no request is made.
			activity.handler.sendEmptyMessage(3);
		} else {
			boolean isLogin = false;
			try {
				isLogin = TeacherService.autoLogin(activity);
				if (!isLogin) {
					// autoLogin returned false, so code 2 is sent and the request is skipped.
					activity.handler.sendEmptyMessage(2);
				} else {
					String url = "http://203.0.113.1:80/youjiao/mobile/TeacherCommon.action?getAttendClsRecords=";
					String tokenId = SessionManager.getInstance().getTokenId();
					ClassInfo classInfo = SessionManager.getInstance().getCurrentClass();
					// Stays "0" when the session has no current class, so the request still
					// carries a classId.
					String classId = "0";
					if (classInfo != null) {
						classId = SessionManager.getInstance().getCurrentClass().getClassId();
					}
					// The day is taken from activity.selectedTime, which ConfirmDateClickListener
					// sets when a date is confirmed.
					String formateDay = DaoYuanActivity.formatDay(activity.selectedTime);
					Log.i("--8008--", "classId:" + classId + ",day:" + formateDay);

					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("classId", classId);
					params.put("day", formateDay);

					String info = HttpUtils.request(url, params, -1, -1);
					Log.i("--8008--", info);
					JSONObject obj = new JSONObject(info);
					int errorCode = obj.getInt("errorCode");
					if (errorCode == 0) {
						// The counts are stored as raw strings from the reply, without parsing
						// them as numbers.
						activity.attendedCount = obj.getString("attendedCount");
						activity.totalCount = obj.getString("sum");
						activity.askOffCount = obj.getString("askOffCount");

						JSONArray arr = obj.getJSONArray("attendClsRecordList");
						// The list is cleared before parsing, so an empty reply list still sends
						// code 4 and leaves no rows from an earlier day.
						activity.records.clear();
						if (arr == null || arr.length() == 0) {
							activity.handler.sendEmptyMessage(4);
						} else {
							for (int i = 0; i < arr.length(); i++) {
								// Each element must carry userId, userName, thumbPortraitUrl and
								// status. A missing key makes getString throw into the catch
								// below, which sends 5, and rows added before it stay in the list.
								JSONObject collect = arr.getJSONObject(i);
								AttendRecord record = new AttendRecord();
								String userId = collect.getString("userId");
								String userName = collect.getString("userName");
								String portraitUrl = collect.getString("thumbPortraitUrl");
								String status = collect.getString("status");
								record.setUserId(userId);
								record.setUserName(userName);
								record.setThumbPortraitUrl(portraitUrl);
								record.setStatus(status);
								activity.records.add(record);
							}
							activity.handler.sendEmptyMessage(4);
						}

					} else if (errorCode == 10002) {
						// The server's errorCode 10002 is mapped to its own handler code, 19; any
						// other nonzero code becomes 5.
						activity.handler.sendEmptyMessage(19);
					} else {
						activity.handler.sendEmptyMessage(5);
					}

				}

			} catch (Exception e) {
				// Every failure ends here and sends 5, including network errors, a null or
				// non-JSON reply, and missing keys.
				activity.handler.sendEmptyMessage(5);
			}

		}
	}
}
