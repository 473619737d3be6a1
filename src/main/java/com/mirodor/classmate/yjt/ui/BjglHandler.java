/*
 * Turns the result codes posted by LoadClassUsersTask into UI updates on BjglActivity: on success
 * the adapter receives the shared classUsers list, on each failure a toast is shown.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class BjglHandler extends Handler
{
  final BjglActivity activity;
  
  /**
   * The implicit no-argument Handler constructor ties message handling to the Looper of the thread
   * that builds it.
   */
  BjglHandler(BjglActivity bjglActivity)
  {
    activity = bjglActivity;
  }
  
  /**
   * Every code except 1 dismisses loadingDialog and clears isLoading. Only code 1 reaches
   * loadData() below the switch, and unknown codes do nothing. Codes 2, 3, 4, 5 and 7 must match
   * what LoadClassUsersTask sends.
   */
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1:
      break;
    case 4: 
      // classUsers is the list the task cleared and refilled before sending 4, so an empty list
      // here means the class has no users.
      activity.adapter.setData(activity.classUsers);
      activity.loadingDialog.dismiss();
      activity.isLoading = false;
      return;
    case 5: 
      Toast.makeText(activity, "获取学生消息失败", Toast.LENGTH_SHORT).show();
      activity.loadingDialog.dismiss();
      activity.isLoading = false;
      return;
    case 2: 
      Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
      activity.loadingDialog.dismiss();
      activity.isLoading = false;
      return;
    case 7: 
      Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
      activity.loadingDialog.dismiss();
      activity.isLoading = false;
      return;
    case 3: 
    	Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
      activity.loadingDialog.dismiss();
      activity.isLoading = false;
      return;
    }
    activity.loadData();
  }
}
