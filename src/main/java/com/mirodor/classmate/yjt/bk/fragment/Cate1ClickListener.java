package com.mirodor.classmate.yjt.bk.fragment;

import android.view.View;

/** A tapped tab (its id is its position) becomes the selected one and its items load. */
final class Cate1ClickListener implements View.OnClickListener {
    final FragmentBB owner;

    Cate1ClickListener(FragmentBB owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectedCate1Index = v.getId();
        for (int i = 0; i < owner.categoryContainer.getChildCount(); i++) {
            owner.categoryContainer.getChildAt(i).setSelected(i == v.getId());
        }
        owner.selectCate1();
    }
}
