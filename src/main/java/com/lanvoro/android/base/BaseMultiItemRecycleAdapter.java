/*
 * Adapter for lists that mix layouts. Each item's getItemType becomes its view type, and the
 * layout registered for that type with addItemType is inflated when a holder is created.
 */
package com.lanvoro.android.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.lanvoro.android.entity.MultiItemEntity;

import java.util.List;

/**
 * 功能描述：支持多种布局的recycle adapter
 *
 */
public abstract class BaseMultiItemRecycleAdapter<T extends MultiItemEntity> extends BaseRecycleAdapter<T> {
    private SparseArray<Integer> layoutTypeMap;

    public BaseMultiItemRecycleAdapter(List data) {
        super(data);

    }

    @Override
    protected int getDefItemViewType(int position) {
        return data.get(position).getItemType();
    }

    private int getLayoutRes(int viewType) {
        // Every type must be registered first; an unregistered type returns null, which fails when
        // unboxed to int.
        return layoutTypeMap.get(viewType);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, getLayoutRes(viewType));
    }

    protected void addItemType(int type, int layoutResId) {
        if (layoutTypeMap == null) {
            layoutTypeMap = new SparseArray<>();
        }
        layoutTypeMap.put(type, layoutResId);
    }

    protected abstract void convert(BaseViewHolder holder, T item);
}
