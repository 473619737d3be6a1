package com.mirodor.classmate.yjt.bk.fragment;

import com.mirodor.classmate.yjt.common.ApiClient;

/**
 * Loads the items of the selected tab and grid cell into dataList. Sends 6 when loaded, 85 logged
 * in elsewhere, 7 any other failure (2 and 1 as LoadCate2Task).
 */
final class LoadCategoryItemsTask extends LoadCate2Task {
    LoadCategoryItemsTask(FragmentBB owner) {
        super(owner);
    }

    @Override
    String fetch(String tokenId) throws Exception {
        return ApiClient.getLibrariesByCate3(tokenId, owner.ageCate, owner.cate1Id, owner.selectedCate1Id,
                owner.selectedCate2Id);
    }

    @Override
    int[] codes() {
        return new int[]{6, 85, 7};
    }
}
