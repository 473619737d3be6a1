/*
 * Loads the member list of activity.currentClass from the server and reports one code to
 * activity.handler for BjglHandler: 3 no network, 2 login failed, 4 list ready, 7 account in use
 * elsewhere, 5 any other failure. Users are written into the activity's shared classUsers list
 * before code 4 is sent, so the handler reads it only after parsing is done. Each path sends
 * exactly one code.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ClassUser;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadClassUsersTask implements Runnable
{
  final BjglActivity activity;
  
  LoadClassUsersTask(BjglActivity bjglActivity)
  {
    activity = bjglActivity;
  }
  
  public final void run()
  {
    if (!HttpUtils.isNetworkAvailable(activity)) {
      activity.handler.sendEmptyMessage(3);
      return;
    }
    try
    {
      if (!TeacherService.autoLogin(activity)) {
        activity.handler.sendEmptyMessage(2);
        return;
      }
      String tokenId = SessionManager.getInstance().getTokenId();
      if (activity.currentClass != null)
      {
        String classId = activity.currentClass.getClassId();
        Map params = new HashMap();
        params.put("tokenId", tokenId);
        params.put("classId", classId);
        String url = "http://203.0.113.10:80/service/mobile/TeacherCommon.action?manegeClsUsers=";
        String result = HttpUtils.request(url, params, -1, -1);
        Log.i("--8008--", result);
        JSONObject json = new JSONObject(result);
        int errorCode = json.getInt("errorCode");
        if (errorCode == 0)
        {
          JSONArray array = json.getJSONArray("userList");
          // Clearing first means a bad entry later in the loop leaves the list partly filled; that
          // path sends 5, which BjglHandler handles without giving the list to the adapter.
          activity.classUsers.clear();
          if ((array == null) || (array.length() == 0)) {
            activity.handler.sendEmptyMessage(4);
          } else {
            for (int i = 0; i < array.length(); i++) {
              JSONObject temp = array.getJSONObject(i);
              ClassUser classUser = new ClassUser();
              classUser.setUserId(temp.getString("userId"));
              classUser.setUserName(temp.getString("userName"));
              classUser.setThumbUrl(temp.getString("thumbPortraitUrl"));
              activity.classUsers.add(classUser);
            }
            activity.handler.sendEmptyMessage(4);
          } 
        } else {
          // 10005: the account is logged in elsewhere
          if (errorCode == 10005) {
            activity.handler.sendEmptyMessage(7);
          } else {
            activity.handler.sendEmptyMessage(5);
          }
        } 
      } else {
        activity.handler.sendEmptyMessage(5);
      } 
    } catch (Exception e) {
      activity.handler.sendEmptyMessage(5);
    } 
  }
}
