/*
 * Sends one status for every AttendRecord in DaoYuanActivity.selectedList to the server in a
 * single request, for the current class and selected day. It reports the result to the activity's
 * handler by code: 9 on success and 16 on failure, with 3 or 2 sent first when the network is
 * missing or login fails. An empty selection sends only 18 and makes no request.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.AttendRecord;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

final class SetBatchStatusTask  implements Runnable
{
	final DaoYuanActivity activity;
	/**
	 * The status string is sent as given; the status click listeners use "1", "2" or "3".
	 */
	private final String status;

	SetBatchStatusTask(DaoYuanActivity activity,String status)
	{
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run()
	{
		if(!HttpUtils.isNetworkAvailable(activity))
		{
			// Two messages are sent in order: 3 first, then the general failure code 16.
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(16);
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
					activity.handler.sendEmptyMessage(16);
				}

				else
				{
					if(activity.selectedList==null||activity.selectedList.size()==0)
					{
						// A null or empty selection sends only code 18, with no 16.
						activity.handler.sendEmptyMessage(18);
					}
					else
					{
						String url = "http://203.0.113.1:80/youjiao/mobile/TeacherCommon.action?setBatchStatus=";
						Iterator<AttendRecord> iter = activity.selectedList.iterator();
						// The user ids are joined with commas and no separator before the first
						// one. For example, ids a, b and c become "a,b,c".
						String userIds = "";
						int count = 0;
						while(iter.hasNext())
						{
							AttendRecord record = iter.next();
							if(count==0)
								userIds += record.getUserId();
							else
								userIds += ","+record.getUserId();
							count++;
						}
						String tokenId = SessionManager.getInstance().getTokenId();
						ClassInfo classInfo = SessionManager.getInstance().getCurrentClass();
						// Stays "0" when the session has no current class.
						String classId = "0";
						if(classInfo!=null)
						{
							classId = SessionManager.getInstance().getCurrentClass().getClassId();
						}
						String formateDay = DaoYuanActivity.formatDay(activity.selectedTime);
						Log.i("--8008--","classId:"+classId+",day:"+formateDay+",userIds:"+userIds+",status:"+status);

						Map<String, String> params = new HashMap<String, String>();
						params.put("tokenId", tokenId);
						params.put("userIds", userIds);
						params.put("classId", classId);
						params.put("day", formateDay);
						params.put("status", status);

						// The joined ids go in the single "userIds" parameter.
						String response = HttpUtils.request(url, params, -1, -1);
						Log.i("--8008--",response);
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						if (errorCode == 0)
						{
							activity.handler.sendEmptyMessage(9);
						}
						else
						{
							// Any nonzero errorCode, including 10002, is reported as 16 here.
							activity.handler.sendEmptyMessage(16);
						}
					}

				}
			}
			catch (Exception e)
			{
				// Failures thrown inside the try, such as network errors or a reply that is not
				// JSON, also send 16.
				activity.handler.sendEmptyMessage(16);
			}
		}

	}
}
