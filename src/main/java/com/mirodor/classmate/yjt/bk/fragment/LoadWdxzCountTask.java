/*
 * Fetches my downloaded items for the FragmentWD counter; subclasses swap fetch and store to count
 * other lists.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONObject;

import java.util.List;

/** Loads my downloads into xzRecords and sends 1; failures leave the count as it is. */
class LoadWdxzCountTask implements Runnable {
    final FragmentWD owner;

    LoadWdxzCountTask(FragmentWD owner) {
        this.owner = owner;
    }

    String fetch(String tokenId) throws Exception {
        return ApiClient.getDownloadedLibraryList(tokenId);
    }

    void store(List records) {
        // Stored before message 1, so WdHandler's size() reads the new list.
        owner.xzRecords = records;
        owner.handler.sendEmptyMessage(1);
    }

    @Override
    public void run() {
        try {
            // With no network or a failed login the request is skipped and nothing is sent, so the
            // count text keeps its previous value.
            if (HttpUtils.isNetworkAvailable(owner.getActivity()) && TeacherService.autoLogin(owner.getActivity())) {
                JSONObject json = new JSONObject(fetch(SessionManager.getInstance().getTokenId()));
                // A non-zero errorCode or any exception likewise sends nothing.
                if (json.getInt("errorCode") == 0) {
                    store(LoadCate2Task.parseLibraries(json));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
