package com.mirodor.classmate.yjt.bk.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull down on the item list: reloads from the first unresolved level unless a load runs. */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final FragmentBB owner;

    PullRefreshListener(FragmentBB owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!owner.loading) {
            owner.loading = true;
            owner.reload();
        } else {
            owner.listView.onRefreshComplete();
            owner.loading = false;
        }
    }
}
