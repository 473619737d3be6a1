/*
 * Runs on the home screen's handler and turns integer message codes into UI updates on
 * HomeActivity: toasts, ending the pull-to-refresh animation, per-row download progress, reloading
 * the assignment list, logout dialogs and opening a web page. Codes not listed in the switch are
 * ignored.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.webview.WebViewActivity;
import com.mirodor.classmate.yjt.ui.widget.CircleProgress;

final class HomeMessageHandler extends Handler
{
	final HomeActivity activity;

	HomeMessageHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// Shows the "info" string from the message bundle and stops the refresh animation.
				String info = msg.getData().getString("info");
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				activity.listView.onRefreshComplete();
				break;
			case 2:
				Toast.makeText(activity,
						activity.getString(R.string.connect_error), Toast.LENGTH_SHORT)
						.show();
				activity.listView.onRefreshComplete();
				break;
			case 5:
				// Finds the row whose view tag equals the bundle's "tag" string. If that row is
				// not on screen, the message is dropped.
				String tag = msg.getData().getString("tag");

				View v = activity.listView.findViewWithTag(tag);
				if (v != null)
				{
					CircleProgress cp_down = (CircleProgress) v
							.findViewById(R.id.vila_cp_download);
					ImageButton ib_open = (ImageButton) v
							.findViewById(R.id.vila_ib_open);
					ImageButton ib_down = (ImageButton) v
							.findViewById(R.id.vila_ib_download);

					// The value of arg1 picks which control shows. 0 and 3 show the progress
					// circle (3 resets it to 0). 2 brings back the download button and toasts the
					// bundle's "info". 1 shows the open button.
					if (msg.arg1 == 0)
					{
						ib_open.setVisibility(View.GONE);
						ib_down.setVisibility(View.GONE);
						cp_down.setVisibility(View.VISIBLE);

						int progress = msg.getData().getInt("mainProgress");
						cp_down.setMainProgress(progress);
					}
					else if (msg.arg1 == 2)
					{
						String failureInfo = msg.getData().getString("info");

						ib_open.setVisibility(View.GONE);
						ib_down.setVisibility(View.VISIBLE);
						cp_down.setVisibility(View.GONE);
						Toast.makeText(activity, failureInfo, Toast.LENGTH_SHORT).show();
					}
					else if (msg.arg1 == 1)
					{
						ib_open.setVisibility(View.VISIBLE);
						ib_down.setVisibility(View.GONE);
						cp_down.setVisibility(View.GONE);
					}
					else if (msg.arg1 == 3)
					{
						ib_open.setVisibility(View.GONE);
						ib_down.setVisibility(View.GONE);
						cp_down.setVisibility(View.VISIBLE);
						cp_down.setMainProgress(0);
					}
				}

				break;
			case 10:
				// The assignments list is locked while the adapter's data is replaced with
				// fetchAssignments().
				synchronized (activity.assignments){
					activity.assignmentAdapter.setData(activity.fetchAssignments());
				}
				activity.listView.onRefreshComplete();
				// A null or empty list shows the text "当前没有任务" instead of the list.
				if (activity.assignments == null || activity.assignments.size() == 0)
					activity.showInfo("当前没有任务");
				else
					activity.showAssignmentList();
				break;
			case 11:
				// Starts a fresh data load through refreshData.
				activity.refreshData();
				break;
			case 12:
				String elsewhereReason = "你的账户在其他地方登录，请重新登录！";
				Toast.makeText(activity, elsewhereReason, Toast.LENGTH_SHORT).show();
				// Code 12 and code 13 both toast a reason, show the logout dialog and stop the
				// refresh. Code 12 passes the be_logout_msg1 resource to the dialog; code 13
				// reuses its toast text.
				activity.showLogoutDialog(activity.getString(R.string.be_logout_msg1));
				activity.listView.onRefreshComplete();
				break;
			case 13:
				String accountErrorReason = "帐号错误，请重新登录！";
				Toast.makeText(activity, accountErrorReason, Toast.LENGTH_SHORT).show();
				activity.showLogoutDialog(accountErrorReason);
				activity.listView.onRefreshComplete();
				break;
			case 14:
				String url = "http://203.0.113.1:80/youjiao/yjteacreateasmaction?tokenId=";
				// The session token is appended to the query, and WebViewActivity receives the
				// full address in the "url" extra.
				url = url + SessionManager.getInstance().getTokenId();

				Intent intent = new Intent();
				intent.setClass(activity, WebViewActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);

				break;
			case 15:
				// Code 15 only shows the toast "sd卡已满".
				Toast.makeText(activity, "sd卡已满", Toast.LENGTH_SHORT).show();
				break;
			}
		}
}
