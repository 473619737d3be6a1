/*
 * Shows favoured items by reusing the download list screen, changing only its title and the list
 * it requests.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.os.Bundle;

import com.mirodor.classmate.yjt.common.ApiClient;

/** 我的收藏: the "my downloads" screen on the favoured items. */
public class BKWDSCActivity extends BKWDXZActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTitle runs after super so it replaces the "我的下载" title set there.
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
    }

    @Override
    String fetchLibraries(String tokenId) throws Exception {
        return ApiClient.getFavouredLibraryList(tokenId);
    }
}
