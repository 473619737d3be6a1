/*
 * Forwards a tapped row to ItemAdapter.onLibraryClick using the Request that getView stored in the
 * row's tag, so the tap follows the row's bound item rather than the list position.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Request;

/** A tapped row opens its item, or downloads it first. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentBB owner;

    ItemClickListener(FragmentBB owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.adapter.onLibraryClick((Request) view.getTag(R.id.vili_tv_name));
    }
}
