/*
 * RecyclerView adapter that lays out an optional header row, the data rows, a trailing loading or
 * footer row, and an empty-state row when there is no data. getItemCount and getItemViewType agree
 * on this layout. onCreateViewHolder builds holders per type and wires click listeners onto data
 * rows, and onBindViewHolder hands data rows to convert and fires paging when the loading row is
 * bound. Paging state moves from setLoadMore and setData through tryLoadMore to addData or
 * loadMoreComplete. Grid layouts give the special rows the full width.
 */
package com.lanvoro.android.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.tool.animation.AnimatorProvider;
import com.lanvoro.android.tool.animation.DefaultAnimatorProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final String TAG = BaseRecycleAdapter.class.getSimpleName();

    /**
     * Reserved view types for the special rows. Item types from getDefItemViewType must avoid
     * these values, or their rows are handled as the special rows.
     */
    private static final int HEADER_VIEW = 0x00000111;
    //尾部View
    private static final int FOOTER_VIEW = 0x00000333;
    //空数据时的View
    private static final int EMPTY_VIEW = 0x00000555;
    //加载更多
    private static final int LOADING_VIEW = 0x00000222;

    private boolean loadMoreEnabled = false;
    /**
     * Set when onLoadMore fires and cleared by loadMoreComplete, so binding the loading row again
     * does not request the same page twice.
     */
    private boolean loadMoreRequested = false;
    /**
     * When true, a row is animated only if its position exceeds lastAnimatedPosition, so scrolling
     * back up does not replay animations.
     */
    private boolean animateFirstOnly = true;
    private boolean animationEnabled = false;
    /**
     * Set by setEmptyView and getItemCount; getItemViewType checks it before giving any row the
     * empty type.
     */
    private boolean emptyVisible;
    private boolean emptyAtTop, emptyAtBottom;
    protected List<T> data;
    private Interpolator interpolator = new LinearInterpolator();
    private int animationDuration = 300; //动画时间
    /**
     * Starts at -1 so the row at position 0 also passes the first-only check.
     */
    private int lastAnimatedPosition = -1;
    private AnimatorProvider itemAnimatorProvider;
    private AnimatorProvider defaultAnimatorProvider = new DefaultAnimatorProvider();
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    //上拉加载更多布局
    private View loadingView;
    //空布局
    private View emptyView;
    private View customItemView;
    /**
     * Keeps the first header container so it is reused if headerLayout is null again.
     */
    private LinearLayout headerLayoutCache = null;
    private LinearLayout footerLayoutCache = null;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnChildClickListener childClickListener;
    private OnLoadMoreListener loadMoreListener;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseRecycleAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList, so size checks never see null. A zero layout id
        // leaves layoutResId at 0 for subclasses that pick layouts per type.
        this.data = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    public BaseRecycleAdapter(List<T> data) {
        this(0, data);
    }

    protected int getDefItemViewType(int position) {
        // The default RecyclerView type is 0, which onBindViewHolder treats as the single-layout
        // case that is both bound and animated.
        return super.getItemViewType(position);
    }

    /**
     * -1 means no threshold, so shouldLoadMore stays false until setLoadMore supplies one.
     */
    private int loadMoreThreshold = -1;

    protected View inflateView(int layoutResId, ViewGroup parent) {
        // inflater is set in createBaseViewHolder, so this works only once a holder is being
        // created.
        return inflater.inflate(layoutResId, parent, false);
    }

    private BaseViewHolder createLoadingViewHolder(ViewGroup parent) {
        if (loadingView == null) {
            return createItemViewHolder(parent, R.layout.view_loading);
        } else {
            return new BaseViewHolder(loadingView);
        }
    }

    protected int layoutResId;

    protected abstract void convert(BaseViewHolder holder, T item);

    @Deprecated
    protected void convertLegacy(BaseViewHolder holder, T item) {
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, layoutResId);
    }

    public List<T> getData() {
        return data;
    }

    public void addItem(int index, T item) {
        data.add(index, item);
        // Offsets by the header row, since adapter positions count it but data indices do not.
        notifyItemInserted(getHeaderCount() + index);
    }

    public void setLoadMore(int loadMoreThreshold, boolean loadMoreEnabled) {
        this.loadMoreThreshold = loadMoreThreshold;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    protected void startAnimator(Animator animator, int position) {
        animator.setDuration(animationDuration).start();
        animator.setInterpolator(interpolator);
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        // Only staggered grids use per-view params; plain grids get full width through the span
        // lookup set when the adapter is attached.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    public void addHeaderView(View header, int index) {
        if (headerLayout == null) {
            if (headerLayoutCache == null) {
                headerLayout = new LinearLayout(header.getContext());
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                headerLayoutCache = headerLayout;
            } else {
                headerLayout = headerLayoutCache;
            }
        }
        // Out-of-range indices become -1, which appends; for example, index 5 with 2 headers adds
        // the view third.
        index = index >= headerLayout.getChildCount() ? -1 : index;
        headerLayout.addView(header, index);
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Registered only if the layout manager is set before the adapter is attached. Special
            // rows take all columns and data rows take one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setData(List<T> data) {
        // With a paging listener, paging is re-enabled and the footer dropped for the fresh list.
        // lastAnimatedPosition is reset so the new rows animate again.
        this.data = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnabled = true;
            footerLayout = null;
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void insertData(List<T> data, int position) {
        this.data.addAll(position, data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data, boolean loadMoreEnabled) {
        this.data.addAll(data);
        // Appending finishes the pending page: paging is set to the given flag and the request
        // flag is cleared before the redraw.
        loadMoreComplete(loadMoreEnabled);
    }


    public void setLoadMoreEnabled(boolean isLoadMoreEnable) {
        this.loadMoreEnabled = isLoadMoreEnable;
    }

    public void setEmptyView(boolean isAtTop, View emptyView) {
        setEmptyView(isAtTop, false, emptyView);

    }

    public void setEmptyView(boolean isAtTop, boolean isAtBottom, View emptyView) {
        this.emptyAtTop = isAtTop;
        this.emptyAtBottom = isAtBottom;
        this.emptyView = emptyView;
        // No notify call is made here, so the empty row appears with the next data change
        // notification.
        emptyVisible = true;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getHeaderCount() {
        // All header views share one container row, so this is 0 or 1 whatever the number of
        // headers.
        return headerLayout == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }


    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder holder;

        switch (viewType) {
            //空数据
            case EMPTY_VIEW:
                holder = new BaseViewHolder(emptyView);
                break;
            //尾部
            case FOOTER_VIEW:
                holder = new BaseViewHolder(footerLayout);
                break;
            //头部
            case HEADER_VIEW:
                holder = new BaseViewHolder(headerLayout);
                break;
            case LOADING_VIEW:
                holder = createLoadingViewHolder(parent);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Only data rows get item listeners; the positions they report have the header row
                // subtracted.
                setItemListeners(holder);

        }

        return holder;
    }


    private void setItemListeners(final BaseViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The returned value goes back to Android as whether the long click was
                    // consumed.
                    return itemLongClickListener.onItemLongClick(v, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
    }

    public void removeItem(int position) {
        this.data.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
    }


    public void setEmptyView(View emptyView) {
        setEmptyView(false, false, emptyView);

    }

    public int getEmptyCount() {
        return emptyView == null ? 0 : 1;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void loadMoreComplete(boolean isLoadMoreEnable) {
        this.loadMoreEnabled = isLoadMoreEnable;
        loadMoreRequested = false;
        notifyDataSetChanged();
    }

    public int getFooterCount() {
        return footerLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: no data, an empty view, no header or footer and no load-more row give count 0,
        // and the empty row makes it 1. With a header and emptyAtTop, the header counts 1 and the
        // empty row makes 2. With a header but neither flag, the count stays 1 and no empty row is
        // shown.
        int count = data.size() + getHeaderCount() + getFooterCount();
        if (shouldLoadMore()) {
            count++;
        }
        if (data.size() == 0 && emptyView != null) {
            if (count == 0 && !(emptyAtTop && emptyAtBottom)) {
                count = count + getEmptyCount();
            } else if (emptyAtTop || emptyAtBottom) {
                count = count + getEmptyCount();
            }
            if ((emptyAtTop && getHeaderCount() == 1 && count == 1) || count == 0) {
                emptyVisible = true;
                count = count + getEmptyCount();
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (headerLayout != null && position == 0) {
            return HEADER_VIEW;
        } else {
            // Empty-data layout: without a header, the empty row is at 0. With a header and a top
            // or bottom placement, it is at 1, matching getItemCount.
            if (data.size() == 0 && emptyVisible && emptyView != null && position <= 2) {
                if ((emptyAtTop || emptyAtBottom) && position == 1) {
                    if (headerLayout == null && emptyView != null && footerLayout != null) {
                        return FOOTER_VIEW;
                    }
                    if (headerLayout != null && emptyView != null) {
                        return EMPTY_VIEW;
                    }
                } else if (position == 0) {
                    if (headerLayout == null || footerLayout != null) {
                        return EMPTY_VIEW;
                    }
                } else if (position == 2 && (emptyAtBottom || emptyAtTop) && headerLayout != null && emptyView != null) {
                    return FOOTER_VIEW;
                } else if ((!(emptyAtBottom && emptyAtTop) && position == 1 && footerLayout != null)) {
                    return FOOTER_VIEW;
                }
            } else if (data.size() == 0 && emptyView != null && getItemCount() == (emptyAtTop ? 2 : 1) && emptyVisible) {
                return EMPTY_VIEW;
            } else if (position == data.size() + getHeaderCount()) {
                return loadMoreEnabled ? LOADING_VIEW : FOOTER_VIEW;
            }
        }
        return getDefItemViewType(position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                // Binding the loading row, which happens as it is laid out at the end of the list,
                // is what requests the next page.
                tryLoadMore(holder);

                break;

            case HEADER_VIEW:
                break;
            case EMPTY_VIEW:
                break;
            case FOOTER_VIEW:
                break;
            default:
                // Types other than 0 are bound without the item animation; the header row is
                // subtracted to get the data index.
                convert((BaseViewHolder) holder, data.get(holder.getLayoutPosition() - getHeaderCount()));
                convertLegacy((BaseViewHolder) holder, data.get(holder.getLayoutPosition() - getHeaderCount()));
                break;
            case 0:
                convert((BaseViewHolder) holder, data.get(holder.getLayoutPosition() - getHeaderCount()));
                runItemAnimation(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // Same full-width rule as the grid span lookup, applied here for staggered grids.
        if (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) {
            setFullSpan(holder);
        }
    }

    private void tryLoadMore(RecyclerView.ViewHolder holder) {
        if (shouldLoadMore()) {
            if (!loadMoreRequested) {
                loadMoreRequested = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    private void runItemAnimation(RecyclerView.ViewHolder holder) {
        if (animationEnabled) {
            // Does nothing while animationEnabled is false; each animated position raises
            // lastAnimatedPosition.
            if (!animateFirstOnly || holder.getLayoutPosition() > lastAnimatedPosition) {
                AnimatorProvider provider = itemAnimatorProvider != null ? itemAnimatorProvider : defaultAnimatorProvider;
                Animator[] animators = provider.getAnimators(holder.itemView);
                for (Animator anim : animators) {
                    startAnimator(anim, holder.getLayoutPosition());
                }
                lastAnimatedPosition = holder.getLayoutPosition();
            }
        }
    }

    private boolean shouldLoadMore() {
        // Example with threshold 20, paging enabled and a listener set: 19 items give no loading
        // row, while 20 items add one, and binding it calls onLoadMore.
        return loadMoreEnabled && loadMoreThreshold != -1
                && loadMoreListener != null
                && data != null && data.size() >= loadMoreThreshold;
    }

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int layoutResId) {
        // When customItemView is set, that one view backs every data holder created.
        if (customItemView == null) {
            return new BaseViewHolder(inflateView(layoutResId, parent));
        }
        return new BaseViewHolder(customItemView);
    }

    public class ChildClickListener implements View.OnClickListener {
        /**
         * Must be set before the view is clicked; the reported position excludes the header row.
         */
        public RecyclerView.ViewHolder viewHolder;

        @Override
        public void onClick(View view) {
            if (childClickListener != null) {
                childClickListener.onItemChildClick(BaseRecycleAdapter.this, view, viewHolder.getLayoutPosition() - getHeaderCount());
            }

        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnChildClickListener {
        void onItemChildClick(BaseRecycleAdapter adapter, View view, int position);
    }
}
