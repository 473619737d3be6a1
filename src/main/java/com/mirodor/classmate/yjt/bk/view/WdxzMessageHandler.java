/*
 * Applies results posted by the download screen's tasks to its views, on the thread whose looper
 * this handler was created on. Load codes update or reset the pull-to-refresh list. Code 5 drives
 * one row's download widgets, and codes 18 to 23 toggle one row's favourite buttons or only show a
 * toast. Rows are located with listView.findViewWithTag using the library id, so a result for a
 * row that is not currently in the view hierarchy changes nothing.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.ui.widget.CircleProgress;

/**
 * 我的下载activity消息Handler类
 */
final class WdxzMessageHandler extends Handler {
	// 所在activity
	final BKWDXZActivity activity;

	WdxzMessageHandler(BKWDXZActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		View itemView;
		CircleProgress cp_download;
		ImageButton ib_download;
		ImageButton ib_open;
		// Codes 1, 2, 3, 4 and 85 end a list load, so each calls listView.onRefreshComplete() and clears
		// isLoading. If a case skipped the reset, the next pull-down would only clear the flag
		// instead of reloading.
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT)
					.show();
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
			break;

		case 2:
			Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
			break;

		case 3:
			// Only this case passes the filled libraries list to the adapter, so the entries a
			// load task parsed reach the screen only on success.
			activity.adapter.setLibraries(activity.libraries);
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
			break;

		case 4:
			Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
			break;
		case 5:
			Bundle bundle = msg.getData();
			String libraryId = bundle.getString("tag");
			// The row view carries its library id as its plain tag; findViewWithTag compares tags
			// with equals and returns null when no attached row has that tag.
			itemView = activity.listView.findViewWithTag(libraryId);
			if (itemView != null) {
				cp_download = (CircleProgress) itemView
						.findViewById(R.id.vili_cp_download);
				ib_download = (ImageButton) itemView
						.findViewById(R.id.vili_ib_download);
				ib_open = (ImageButton) itemView.findViewById(R.id.vili_ib_open);

				// arg1 is the download state. 0 shows the ring with the bundle's mainProgress, 2
				// restores the download button and toasts the bundle's info, 1 shows the open
				// button, and 3 shows the ring at zero. Each state leaves exactly one of the three
				// widgets visible; any other arg1 changes nothing.
				if (msg.arg1 == 0) {
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.VISIBLE);
					cp_download.setMainProgress(bundle.getInt("mainProgress"));
				} else if (msg.arg1 == 2) {
					String info = bundle.getString("info");
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.VISIBLE);
					cp_download.setVisibility(View.GONE);
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 1) {
					ib_open.setVisibility(View.VISIBLE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.GONE);
				} else if (msg.arg1 == 3) {
					// 开始下载
					ib_open.setVisibility(View.GONE);
					ib_download.setVisibility(View.GONE);
					cp_download.setVisibility(View.VISIBLE);
					cp_download.setMainProgress(0);
				}
			}
			break;
		case 18:
			// 收藏成功
			Bundle bun = msg.getData();
			String tag = bun.getString("tag");
			itemView = activity.listView.findViewWithTag(tag);
			if (itemView != null) {
				ImageButton imgbutton_favour_false = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc1);
				ImageButton imgbutton_favour_true = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc2);
				// The two buttons are switched only when both exist in the row, but the toast is
				// shown whenever the row itself is found.
				if (imgbutton_favour_false != null
						&& imgbutton_favour_true != null) {
					imgbutton_favour_false.setVisibility(View.GONE);
					imgbutton_favour_true.setVisibility(View.VISIBLE);
				}
				Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Codes 19, 20, 22 and 23 only show a toast and leave listView and isLoading untouched.
		case 19:
			// 收藏失败
			Toast.makeText(activity, "收藏失败！", Toast.LENGTH_SHORT).show();
			break;
		case 20:
			// 帐号已在其他地方登录
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！",
					Toast.LENGTH_SHORT).show();
			break;
		case 21:
			// 取消收藏成功
			String srt_tag = msg.getData().getString("tag");
			itemView = activity.listView.findViewWithTag(srt_tag);
			if (itemView != null) {
				ImageButton imgbutton_favour_false = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc1);
				ImageButton imgbutton_favour_true = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc2);
				if (imgbutton_favour_false != null
						&& imgbutton_favour_true != null) {
					imgbutton_favour_false.setVisibility(View.VISIBLE);
					imgbutton_favour_true.setVisibility(View.GONE);
				}
				Toast.makeText(activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 22:
			// 取消收藏失败
			Toast.makeText(activity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
			break;
		// Unlike 20 and 23, code 85 also ends the refresh, since the load task sends it for
		// errorCode 10005.
		case 85:
			// 帐号已在其他地方登录
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！",
					Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
			break;
		case 23:
			// 帐号已在其他地方登录
			Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
