package com.mirodor.classmate.yjt.bk.view;

import android.os.Bundle;

/** 教研堂: the 育儿经 screen on its own category. */
public class BKJYTActivity extends BKYEJActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cate1Id = "3";
        cate2Id = "31";
        super.onCreate(savedInstanceState);
        setTitle("教研堂");
    }
}
