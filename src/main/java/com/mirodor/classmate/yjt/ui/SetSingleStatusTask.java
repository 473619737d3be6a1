/*
 * Sets one status for DaoYuanActivity.selectedRecord on the selected day and class through one
 * server request. It reports to the activity's handler: 6 on success and 7 on any failure, with 3
 * or 2 sent before the 7 when the network is missing or login fails.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

final class SetSingleStatusTask implements Runnable
{
	final DaoYuanActivity activity;
	private final String status;

	SetSingleStatusTask(DaoYuanActivity activity,String status)
	{
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run()
	{
		if(!HttpUtils.isNetworkAvailable(activity))
		{
			activity.handler.sendEmptyMessage(3);
			// Two messages are sent in order: 3 first, then the failure code 7.
			activity.handler.sendEmptyMessage(7);
		}
		else
		{
			boolean isLogin = false;
			try
			{
				isLogin = TeacherService.autoLogin(activity);
				if(!isLogin)
				{
					activity.handler.sendEmptyMessage(2);
					activity.handler.sendEmptyMessage(7);
				}
				else
				{
					String url = "http://203.0.113.1:80/youjiao/mobile/TeacherCommon.action?setSingleStatus=";
					String tokenId = SessionManager.getInstance().getTokenId();
					// selectedRecord must already be set, which RecordItemClickListener does. If
					// it is null, the NullPointerException is caught below and 7 is sent.
					String userId = activity.selectedRecord.getUserId();
					ClassInfo classInfo = SessionManager.getInstance().getCurrentClass();
					// Stays "0" when the session has no current class.
					String classId = "0";
					if(classInfo!=null)
					{
						classId = SessionManager.getInstance().getCurrentClass().getClassId();
					}
					String formateDay = DaoYuanActivity.formatDay(activity.selectedTime);
					Log.i("--8008--","classId:"+classId+",day:"+formateDay+",userId:"+userId+",status:"+status);

					Map<String, String> params = new HashMap<String, String>();
					params.put("tokenId", tokenId);
					params.put("userId", userId);
					params.put("classId", classId);
					params.put("day", formateDay);
					params.put("status", status);

					String response = HttpUtils.request(url, params, -1, -1);
					Log.i("--8008--",response);
					JSONObject json = new JSONObject(response);
					int errorCode = json.getInt("errorCode");
					if (errorCode == 0)
					{
						// Only errorCode 0 counts as success; every other code sends 7.
						activity.handler.sendEmptyMessage(6);
					}
					else
					{
						activity.handler.sendEmptyMessage(7);
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions from the login, the request or the JSON parsing all end here.
				activity.handler.sendEmptyMessage(7);
			}
		}

	}

}
