/*
 * The same picture grid as its parent; only the grid, back and finish-counter listeners differ,
 * attached by wire during the parent's onCreate.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.view.View;
import android.widget.GridView;

/** 发布通知用的选图界面 */
public class ImageChooseTzActivity extends ImageChooseActivity {
    @Override
    void wire(GridView grid, View back) {
        grid.setOnItemClickListener(new ImageChooseTzItemClickListener(this));
        back.setOnClickListener(new ImageChooseTzBackClickListener(this));
        countText.setOnClickListener(new ImageChooseTzConfirmListener(this));
    }
}
