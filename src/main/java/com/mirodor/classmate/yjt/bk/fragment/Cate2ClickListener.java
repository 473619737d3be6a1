package com.mirodor.classmate.yjt.bk.fragment;

import android.view.View;

/**
 * A tapped grid cell (its id is its position) loads its items; in the shortened grid the eighth
 * cell is "更多>>" and shows the whole grid instead.
 */
final class Cate2ClickListener implements View.OnClickListener {
    final FragmentBB owner;
    private final boolean showMore;

    Cate2ClickListener(FragmentBB owner, boolean showMore) {
        this.owner = owner;
        this.showMore = showMore;
    }

    @Override
    public void onClick(View v) {
        if (!showMore && v.getId() == 7) {
            owner.showCate2Items(owner.cate2List);
            return;
        }
        owner.selectedCate2Index = v.getId();
        for (int i = 0; i < owner.gridContainer.getChildCount(); i++) {
            owner.gridContainer.getChildAt(i).setSelected(i == v.getId());
        }
        owner.selectCate2();
    }
}
