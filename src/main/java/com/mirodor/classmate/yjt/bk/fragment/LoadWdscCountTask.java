/*
 * Reuses the download-count flow for favourites; only the request and the target list, with its
 * message code, differ.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import com.mirodor.classmate.yjt.common.ApiClient;

import java.util.List;

/** Loads my favourites into scRecords and sends 2. */
final class LoadWdscCountTask extends LoadWdxzCountTask {
    LoadWdscCountTask(FragmentWD owner) {
        super(owner);
    }

    @Override
    String fetch(String tokenId) throws Exception {
        return ApiClient.getFavouredLibraryList(tokenId);
    }

    @Override
    void store(List records) {
        // Stored before code 2 is sent, so WdHandler reads the new size.
        owner.scRecords = records;
        owner.handler.sendEmptyMessage(2);
    }
}
