/*
 * Loads the item list for the selected tab, parses it into Requests in the fragment's dataList and
 * reports through the handler. Subclasses change only the request (fetch) and the three reply
 * codes (codes), as LoadCategoryItemsTask does to narrow it to a grid cell. parseLibraries is
 * shared with the "mine" count tasks.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the items of the selected tab into dataList. Sends 9 when loaded, 2 no network, 1 account
 * error, 17 logged in elsewhere, 16 any other failure.
 */
class LoadCate2Task implements Runnable {
    final FragmentBB owner;

    LoadCate2Task(FragmentBB owner) {
        this.owner = owner;
    }

    String fetch(String tokenId) throws Exception {
        // Reads the fragment's fields when the thread runs, so the tab selected at that moment is
        // the one fetched.
        return ApiClient.getLibrariesByCate2(tokenId, owner.ageCate, owner.cate1Id, owner.selectedCate1Id);
    }

    /** Message codes: loaded, logged in elsewhere, failed. */
    int[] codes() {
        return new int[]{9, 17, 16};
    }

    @Override
    public void run() {
        // Read once at the start so every path uses the subclass's codes; for this class,
        // errorCode 10005 sends 17 and any other non-zero code sends 16.
        int[] codes = codes();
        if (!HttpUtils.isNetworkAvailable(owner.getActivity())) {
            owner.handler.sendEmptyMessage(2);
            return;
        }
        try {
            if (!TeacherService.autoLogin(owner.getActivity())) {
                owner.handler.sendEmptyMessage(1);
                return;
            }
            JSONObject json = new JSONObject(fetch(SessionManager.getInstance().getTokenId()));
            int errorCode = json.getInt("errorCode");
            if (errorCode == 0) {
                // Set before the message so the handler reading dataList on the loaded code finds
                // the new list; on failure the old list stays.
                owner.dataList = parseLibraries(json);
                owner.handler.sendEmptyMessage(codes[0]);
            } else {
                owner.handler.sendEmptyMessage(errorCode == 10005 ? codes[1] : codes[2]);
            }
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(codes[2]);
        }
    }

    /** The "libraryList" of a reply as Requests. */
    static List parseLibraries(JSONObject json) throws Exception {
        // Every field is read with getString, so one item missing a key aborts the whole parse
        // with an exception, which run reports as codes[2].
        List list = new ArrayList();
        JSONArray array = json.getJSONArray("libraryList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Request library = new Request();
            library.setLibId(o.getString("libId"));
            library.setLibName(o.getString("libName"));
            library.setCate3Name(o.getString("cate3Name"));
            library.setOpenTimes(o.getString("openTimes"));
            library.setFileMd5(o.getString("fileMd5"));
            library.setFileSuffix(o.getString("fileSuffix"));
            library.setIsFavoured(o.getString("isFavoured"));
            library.setFileUrl(o.getString("fileUrl"));
            library.setFileSize(o.getString("fileSize"));
            list.add(library);
        }
        return list;
    }
}
