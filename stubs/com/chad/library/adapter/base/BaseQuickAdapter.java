// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves in the 2.x API:
// only the members this app calls. Rows, top to bottom: one header row (a vertical LinearLayout holding all
// header views), the data rows bound by convert(), one footer row, and a load-more row. While the data is empty
// and an empty view is set, only the empty row is shown (plus header/footer if setHeaderFooterEmpty says so).
// Binding the load-more row asks the RequestLoadMoreListener for the next page; loadMoreComplete/End/Fail set
// what it shows afterwards (after a failure, a tap asks again). Positions given to listeners are data indexes
// (adapter position minus the header).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOAD_MORE_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_WAITING = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean footerAndEmpty;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private boolean nextLoadEnable = true;
    private boolean loadMoreEndGone;
    private boolean loading;
    private int loadMoreStatus = LOAD_WAITING;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    int getDefItemViewType(int dataPosition) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return layoutResId;
    }

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loading = false;
        nextLoadEnable = true;
        loadMoreEndGone = false;
        loadMoreStatus = LOAD_WAITING;
        notifyDataSetChanged();
    }

    public void setData(int index, T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void addData(T item) {
        addData(data.size(), item);
    }

    public void addData(int position, T item) {
        boolean wasEmpty = data.isEmpty();
        data.add(position, item);
        notifyInserted(wasEmpty, position, 1);
    }

    public void addData(Collection<? extends T> items) {
        addData(data.size(), items);
    }

    public void addData(int position, Collection<? extends T> items) {
        boolean wasEmpty = data.isEmpty();
        data.addAll(position, items);
        notifyInserted(wasEmpty, position, items.size());
    }

    public void remove(int position) {
        data.remove(position);
        if (data.isEmpty()) {
            notifyDataSetChanged(); // the empty view and the load-more row change too
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    private void notifyInserted(boolean wasEmpty, int position, int count) {
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
        }
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    public void addHeaderView(View header, int index) {
        if (headerLayout == null) {
            headerLayout = newLinearLayout(header.getContext());
        }
        putView(headerLayout, header, index, false);
    }

    /** Replaces the first header view (or adds it when there is none). */
    public void setHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newLinearLayout(header.getContext());
        }
        putView(headerLayout, header, 0, true);
    }

    public void removeHeaderView(View header) {
        removeView(headerLayout, header);
    }

    public void removeAllHeaderView() {
        removeView(headerLayout, null);
    }

    /** Replaces the first footer view (or adds it when there is none). */
    public void setFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newLinearLayout(footer.getContext());
        }
        putView(footerLayout, footer, 0, true);
    }

    public void removeAllFooterView() {
        removeView(footerLayout, null);
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        setHeaderFooterEmpty(isHeadAndEmpty, footerAndEmpty);
    }

    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        footerAndEmpty = isFootAndEmpty;
        if (getEmptyViewCount() == 1) {
            notifyDataSetChanged();
        }
    }

    private int getEmptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty() ? 1 : 0;
    }

    private static LinearLayout newLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void putView(LinearLayout layout, View view, int index, boolean replaceFirst) {
        boolean had = layout.getChildCount() > 0;
        if (replaceFirst && had) {
            layout.removeViewAt(0);
        }
        if (index < 0 || index > layout.getChildCount()) {
            index = layout.getChildCount();
        }
        layout.addView(view, index);
        if (!had) {
            notifyDataSetChanged();
        }
    }

    /** Removes view from layout, or all views when view is null. */
    private void removeView(LinearLayout layout, View view) {
        if (layout == null || layout.getChildCount() == 0) {
            return;
        }
        if (view == null) {
            layout.removeAllViews();
        } else {
            layout.removeView(view);
        }
        if (layout.getChildCount() == 0) {
            notifyDataSetChanged();
        }
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }
        loading = false;
        updateLoadMore(true, true, false, LOAD_WAITING);
    }

    public void setEnableLoadMore(boolean enable) {
        updateLoadMore(enable, nextLoadEnable, loadMoreEndGone, loadMoreStatus);
    }

    /** The page asked for has arrived; the next one is asked for when the load-more row is bound again. */
    public void loadMoreComplete() {
        loading = false;
        updateLoadMore(loadMoreEnable, true, false, LOAD_WAITING);
    }

    /** The page asked for failed: the row asks for it again when tapped. */
    public void loadMoreFail() {
        loading = false;
        updateLoadMore(loadMoreEnable, true, false, LOAD_FAIL);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the row shows the end text, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        updateLoadMore(loadMoreEnable, false, gone, LOAD_END);
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
            return 0;
        }
        return !nextLoadEnable && loadMoreEndGone ? 0 : 1;
    }

    private void updateLoadMore(boolean enable, boolean next, boolean endGone, int status) {
        int before = getLoadMoreViewCount();
        int position = getItemCount() - before;
        loadMoreEnable = enable;
        nextLoadEnable = next;
        loadMoreEndGone = endGone;
        loadMoreStatus = status;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 1) {
            notifyItemChanged(position);
        } else if (before == 1) {
            notifyItemRemoved(position);
        } else if (after == 1) {
            notifyItemInserted(position);
        }
    }

    /**
     * The load-more row is built in code from a small spinner and a text view. The library
     * inflates its load-more view from its own layout, and that layout can be swapped.
     */
    private View createLoadMoreView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding((int) (8 * density), 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    private void bindLoadMore(K holder) {
        if (loadMoreStatus == LOAD_WAITING) {
            loadMoreStatus = LOAD_LOADING;
            if (!loading && loadMoreListener != null) {
                loading = true;
                // When no RecyclerView is known, the request is still posted, on the row's own
                // view. The library calls the listener at once in that case.
                final RequestLoadMoreListener listener = loadMoreListener;
                // Posted: the listener usually changes the data, which is not allowed during a layout pass.
                (recyclerView != null ? recyclerView : holder.itemView).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadMoreRequested();
                    }
                });
            }
        }
        ViewGroup layout = (ViewGroup) holder.itemView;
        layout.getChildAt(0).setVisibility(loadMoreStatus == LOAD_LOADING ? View.VISIBLE : View.GONE);
        TextView text = (TextView) layout.getChildAt(1);
        layout.setOnClickListener(loadMoreStatus != LOAD_FAIL ? null
                : v -> updateLoadMore(loadMoreEnable, true, false, LOAD_WAITING));
        if (loadMoreStatus == LOAD_END) {
            text.setText("没有更多了");
        } else if (loadMoreStatus == LOAD_FAIL) {
            text.setText("加载失败，点击重试");
        } else {
            text.setText("正在加载…");
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    void dispatchChildClick(View view, int adapterPosition) {
        if (onItemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, adapterPosition - getHeaderLayoutCount());
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (headerAndEmpty) {
                count += getHeaderLayoutCount();
            }
            if (footerAndEmpty) {
                count += getFooterLayoutCount();
            }
            return count;
        }
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = headerAndEmpty && getHeaderLayoutCount() == 1;
            if (header && position == 0) {
                return HEADER_VIEW;
            }
            return position == (header ? 1 : 0) ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        return index - data.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOAD_MORE_VIEW;
    }

    private static boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW
                || viewType == LOAD_MORE_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        // In a grid the header, footer, empty and load-more rows span the full width.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return createHolder(detach(headerLayout));
            case FOOTER_VIEW:
                return createHolder(detach(footerLayout));
            case EMPTY_VIEW:
                return createHolder(detach(emptyLayout));
            case LOAD_MORE_VIEW:
                return createHolder(createLoadMoreView(mContext));
            default:
                final K holder = createHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
                if (onItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.getAdapterPosition();
                            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                            }
                        }
                    });
                }
                if (onItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = holder.getAdapterPosition();
                            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                                    && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v,
                                    position - getHeaderLayoutCount());
                        }
                    });
                }
                return holder;
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        // Every holder is a plain BaseViewHolder cast to K. The library builds an instance of the
        // K subclass by reflection, so an adapter declaring its own holder class gets a
        // ClassCastException here instead.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOAD_MORE_VIEW:
                bindLoadMore(holder);
                break;
            default:
                convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }
}
