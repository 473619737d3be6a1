/*
 * Applies load results and errors to a FragmentBB on the UI thread, switching on msg.what. Most
 * error codes show a toast, then end the pull refresh, clear the loading flag and dismiss the
 * progress dialog so the screen responds again. Success codes read the owner's shared lists
 * cate1List, cate2List and dataList and render them. Per-row codes find a list row by the "tag"
 * string in the message Bundle and toggle its download or favourite buttons; codes not handled
 * here are ignored.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Cate1;
import com.mirodor.classmate.yjt.ui.widget.CircleProgress;

final class FragmentBBHandler extends Handler {
    /**
     * A strong reference to the fragment whose fields and views every case updates.
     */
    final FragmentBB owner;

    FragmentBBHandler(FragmentBB owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 1, 2, 4, 7, 8, 16, 17 and 85 follow one pattern: a toast, then the refresh,
            // loading flag and dialog are reset.
            case 1:
                Toast.makeText(owner.getActivity(), "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 2:
                Toast.makeText(owner.getActivity(), "无网络连接！", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 3:
                // First-level categories are available: when there are none, the empty-tips layout
                // is shown; otherwise the selected tab's second-level list is drawn.
                if (owner.cate1List == null || owner.cate1List.size() == 0) {
                    owner.dismissProgress();
                    owner.emptyTipsLayout.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyTipsLayout.setVisibility(View.GONE);
                    Cate1 cate1 = (Cate1) owner.cate1List.get(owner.selectedCate1Index);
                    owner.selectedCate1Id = cate1.getId();
                    owner.cate2List = cate1.getCate2List();
                    owner.renderCate1Tabs(owner.cate1List);
                    owner.showCate2(owner.cate2List);
                    // The progress dialog is left up in this branch while the second-level load
                    // runs.
                    owner.loadCate2();
                }
                owner.listView.onRefreshComplete();
                owner.loading = false;
                break;
            case 4:
                Toast.makeText(owner.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 5:
                Bundle data = msg.getData();
                String tag = data.getString("tag");
                // A row that is not found by its tag, for example because it has scrolled off,
                // makes the message do nothing.
                View item = owner.listView.findViewWithTag(tag);
                if (item != null) {
                    CircleProgress circleProgress = (CircleProgress) item.findViewById(R.id.vili_cp_download);
                    ImageButton downloadButton = (ImageButton) item.findViewById(R.id.vili_ib_download);
                    ImageButton openButton = (ImageButton) item.findViewById(R.id.vili_ib_open);
                    // arg1 0 shows the circular progress at the Bundle's "mainProgress" value.
                    if (msg.arg1 == 0) {
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                        circleProgress.setVisibility(View.VISIBLE);
                        int progress = data.getInt("mainProgress");
                        circleProgress.setMainProgress(progress);
                    } else if (msg.arg1 == 2) {
                        String info = data.getString("info");
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        circleProgress.setVisibility(View.GONE);
                        Toast.makeText(owner.getActivity(), info, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 1) {
                        openButton.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        circleProgress.setVisibility(View.GONE);
                    } else if (msg.arg1 == 3) {
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                        circleProgress.setVisibility(View.VISIBLE);
                        circleProgress.setMainProgress(0);
                    }
                }

                break;
            case 6:
                // Items are loaded; the category grid is hidden when dataList is empty and shown
                // otherwise.
                if (owner.dataList.size() == 0) {
                    if (owner.gridContainer != null) {
                        owner.gridContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (owner.gridContainer != null) {
                        owner.gridContainer.setVisibility(View.VISIBLE);
                    }
                }
                owner.adapter.setLibraries(owner.dataList);
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 7:
                Toast.makeText(owner.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 8:
                Toast.makeText(owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 9:
                // Same as code 6 except that the grid is always shown.
                if (owner.gridContainer != null) {
                    owner.gridContainer.setVisibility(View.VISIBLE);
                }
                owner.adapter.setLibraries(owner.dataList);
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 16:
                Toast.makeText(owner.getActivity(), "获取消息失败", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 17:
                Toast.makeText(owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
            case 18:
                Bundle data18 = msg.getData();
                String tag18 = data18.getString("tag");
                View item18 = owner.listView.findViewWithTag(tag18);
                // Favourite added: swaps the row's first favourite button for the second; the
                // toast appears only when the row was found.
                if (item18 != null) {
                    ImageButton scButton = (ImageButton) item18.findViewById(R.id.vili_ib_sc1);
                    ImageButton unScButton = (ImageButton) item18.findViewById(R.id.vili_ib_sc2);
                    if (scButton != null && unScButton != null) {
                        scButton.setVisibility(View.GONE);
                        unScButton.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(owner.getActivity(), "收藏成功！", Toast.LENGTH_SHORT).show();
                }

                break;
            // Codes 19 and 20, like 22 and 23, only show a toast and leave the refresh state and
            // dialog untouched.
            case 19:
                Toast.makeText(owner.getActivity(), "收藏失败！", Toast.LENGTH_SHORT).show();
                break;
            case 20:
                Toast.makeText(owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 21:
                Bundle data21 = msg.getData();
                String tag21 = data21.getString("tag");
                View item21 = owner.listView.findViewWithTag(tag21);
                // Favourite removed: the reverse swap of code 18.
                if (item21 != null) {
                    ImageButton scButton = (ImageButton) item21.findViewById(R.id.vili_ib_sc1);
                    ImageButton unScButton = (ImageButton) item21.findViewById(R.id.vili_ib_sc2);
                    if (scButton != null && unScButton != null) {
                        scButton.setVisibility(View.VISIBLE);
                        unScButton.setVisibility(View.GONE);
                    }

                    Toast.makeText(owner.getActivity(), "取消收藏成功！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                Toast.makeText(owner.getActivity(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
                break;
            case 23:
                Toast.makeText(owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 24:
                // Like code 9 but leaves the progress dialog as it is.
                if (owner.gridContainer != null) {
                    owner.gridContainer.setVisibility(View.VISIBLE);
                }
                owner.adapter.setLibraries(owner.dataList);
                owner.listView.onRefreshComplete();
                owner.loading = false;
                break;
            case 85:
                Toast.makeText(owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                owner.listView.onRefreshComplete();
                owner.loading = false;
                owner.dismissProgress();
                break;
        }
    }
}
