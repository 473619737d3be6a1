/*
 * Sends a row's favour change to the server and reports the outcome to the owning fragment's
 * handler as a message code, after checking the network and the login first.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.os.Bundle;
import android.os.Message;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONObject;

/**
 * The favour request of a row: action "0" adds (18 done, 19 failed, 20 logged in elsewhere), "1"
 * removes (21, 22, 23). The done message carries the libId under "tag".
 */
final class FavouriteTask implements Runnable {
    final FragmentBB owner;
    private final Request request;
    private final String action;

    FavouriteTask(FragmentBB owner, Request request, String action) {
        this.owner = owner;
        this.request = request;
        this.action = action;
    }

    @Override
    public void run() {
        // Add results use 18 to 20 and removal results 21 to 23; the network (2) and login (1)
        // codes are shared and not offset.
        int base = "0".equals(action) ? 18 : 21;
        if (!HttpUtils.isNetworkAvailable(owner.getActivity())) {
            owner.handler.sendEmptyMessage(2);
            return;
        }
        try {
            if (!TeacherService.autoLogin(owner.getActivity())) {
                owner.handler.sendEmptyMessage(1);
                return;
            }
            JSONObject json = new JSONObject(ApiClient.setLibraryFavourite(
                    SessionManager.getInstance().getTokenId(), request.getLibId(), action));
            int errorCode = json.getInt("errorCode");
            if (errorCode == 0) {
                Message msg = owner.handler.obtainMessage(base);
                Bundle bundle = new Bundle();
                bundle.putString("tag", request.getLibId());
                msg.setData(bundle);
                owner.handler.sendMessage(msg);
            } else {
                // Example for a removal: errorCode 10005 gives 23, and any other non-zero code
                // gives 22.
                owner.handler.sendEmptyMessage(errorCode == 10005 ? base + 2 : base + 1);
            }
        } catch (Exception e) {
            // Parse errors, missing keys and exceptions from the calls all count as a plain
            // failure, base + 1.
            owner.handler.sendEmptyMessage(base + 1);
        }
    }
}
