/*
 * Wraps one RecyclerView item view and offers chainable setters that find a child by id, apply a
 * value and return the holder. Every setter goes through getView, so each child id is searched
 * under the root view only once and later calls are served from the cache.
 */
package com.lanvoro.android.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    // Caches looked-up child views by id
    private final SparseArray<View> views;

    protected BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        this.rootView = view;
    }

    /**
     * Returns the cached child for viewId, searching the root view on a miss; a miss that finds
     * nothing stores null, so the search repeats on each later call.
     */
    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        // Unchecked cast: if the caller asks for the wrong type, it fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setAdapterClickListener(int viewId, BaseRecycleAdapter.ChildClickListener listener) {
        View view = getView(viewId);
        // The listener holds a single holder, so if one listener is passed to several holders it
        // stays bound to the last one set.
        listener.viewHolder = this;
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden view gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }
}
