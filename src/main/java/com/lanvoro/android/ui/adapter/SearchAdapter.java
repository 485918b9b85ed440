/*
 * Multi-item adapter for SearchEntity rows. It hands null data to its base class, registers no
 * item types and binds nothing in convert.
 */
package com.lanvoro.android.ui.adapter;

import com.lanvoro.android.base.BaseMultiItemRecycleAdapter;
import com.lanvoro.android.base.BaseViewHolder;
import com.lanvoro.android.entity.SearchEntity;

public class SearchAdapter extends BaseMultiItemRecycleAdapter<SearchEntity>{

    protected SearchAdapter(){
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchEntity entity) {
    }
}
