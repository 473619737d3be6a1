/*
 * Fetches the category tree for the fragment's cate1Id and turns it into tabs, each holding its
 * grid cells. It stores the tree in the fragment's cate1List and tells the handler; each path
 * through run sends one message.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.Cate1;
import com.mirodor.classmate.yjt.model.Cate2;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the category tree under the fragment's cate1Id: the server's second level becomes the
 * tabs (Cate1), its third level the grid cells (Cate2). Sends 3 when loaded, 2 no network,
 * 1 account error, 8 logged in elsewhere, 4 any other failure.
 */
final class LoadCate1Task implements Runnable {
    final FragmentBB owner;

    LoadCate1Task(FragmentBB owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!HttpUtils.isNetworkAvailable(owner.getActivity())) {
            owner.handler.sendEmptyMessage(2);
            return;
        }
        try {
            if (!TeacherService.autoLogin(owner.getActivity())) {
                owner.handler.sendEmptyMessage(1);
                return;
            }
            JSONObject json = new JSONObject(ApiClient.getLibraryCategory(
                    SessionManager.getInstance().getTokenId(), owner.cate1Id));
            int errorCode = json.getInt("errorCode");
            if (errorCode == 0) {
                // The list is built fully before it is assigned, so the fragment's field switches
                // from the old list straight to the complete new one.
                List list = new ArrayList();
                JSONArray tabs = json.getJSONArray("cate2List");
                for (int i = 0; i < tabs.length(); i++) {
                    Cate1 cate1 = new Cate1();
                    // Example: {"cate2Id":"21","cate2Name":"A","cate3List":[]} becomes a tab with
                    // id "21", name "A" and an empty grid.
                    cate1.setId(tabs.getJSONObject(i).getString("cate2Id"));
                    cate1.setName(tabs.getJSONObject(i).getString("cate2Name"));
                    JSONArray cells = tabs.getJSONObject(i).getJSONArray("cate3List");
                    for (int j = 0; j < cells.length(); j++) {
                        Cate2 cate2 = new Cate2();
                        cate2.setId(cells.getJSONObject(j).getString("cate3Id"));
                        cate2.setName(cells.getJSONObject(j).getString("cate3Name"));
                        cate1.getCate2List().add(cate2);
                    }
                    list.add(cate1);
                }
                // Assigned before the message is sent, so the handler reading cate1List on code 3
                // finds the new tree.
                owner.cate1List = list;
                owner.handler.sendEmptyMessage(3);
            } else {
                // 10005 is treated as a login elsewhere (8); any other non-zero code is a general
                // failure (4).
                owner.handler.sendEmptyMessage(errorCode == 10005 ? 8 : 4);
            }
        } catch (Exception e) {
            // A missing key or malformed reply throws a JSONException and lands here as 4, leaving
            // cate1List unchanged.
            owner.handler.sendEmptyMessage(4);
        }
    }
}
