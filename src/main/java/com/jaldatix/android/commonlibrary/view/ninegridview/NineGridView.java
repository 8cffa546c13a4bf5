/*
 * Lays out up to nine items as square image cells. setImagesData copies the list, works out the
 * columns and rows, and asks the adapter for one view per item. It then wires each view's taps and
 * has the adapter load the item. onMeasure sizes every cell to a third of the inner width, and
 * onLayout places the cells row by row with the gap between them. The adapter must be set before
 * setImagesData, since cells are built only there.
 */
package com.jaldatix.android.commonlibrary.view.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine square images, three to a row (four images sit two by two). The adapter
 * loads each image; a tap reports the cell's index and the whole list.
 */
public class NineGridView<T> extends ViewGroup {
    private static final int MAX_SIZE = 9;

    /**
     * Four dp in pixels, used both between columns and between rows.
     */
    private int gap;
    private int columnCount;
    private int rowCount;
    private int cellSize;

    private NineGridViewAdapter<T> adapter;
    private ItemClickListener<T> itemClickListener;
    private ItemLongClickListener<T> itemLongClickListener;
    private List<T> dataList = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public NineGridViewAdapter<T> getAdapter() {
        return adapter;
    }

    public void setImageClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setImageLongClickListener(ItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * The image views currently shown, in list order.
     */
    public List<ImageView> getImageList() {
        return new ArrayList<>(imageViews);
    }

    /**
     * Shows the first nine items of list; an empty or null list hides the grid's cells.
     */
    public void setImagesData(List<T> list) {
        removeAllViews();
        imageViews.clear();
        // Copies at most the first nine items, so later changes to the caller's list do not reach
        // the grid. Twelve items give nine cells.
        dataList = list == null ? new ArrayList<T>() : new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_SIZE)));
        int size = dataList.size();
        // One item gives one column, two give two, four give two by two, and any other count gives
        // three. For example, five items give three columns and (5 + 3 - 1) / 3 = 2 rows.
        columnCount = size == 4 ? 2 : Math.min(size, 3);
        rowCount = columnCount == 0 ? 0 : (size + columnCount - 1) / columnCount;
        // Without an adapter no cells are made, but rowCount is already set, so onMeasure still
        // reserves the rows' height.
        if (adapter == null) {
            requestLayout();
            return;
        }
        for (int i = 0; i < size; i++) {
            // index is captured per cell. The listeners read dataList at tap time, which is the
            // copy made above until the next setImagesData.
            final int index = i;
            final ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getContext(), imageView, index, dataList);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press counts as handled only if a listener exists and returns true.
                    return itemLongClickListener != null
                            && itemLongClickListener.onItemLongClick(getContext(), imageView, index, dataList);
                }
            });
            addView(imageView);
            imageViews.add(imageView);
            adapter.onDisplayImage(getContext(), imageView, dataList.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        // Cells are always a third of the width, so two columns of four do not grow larger.
        cellSize = (totalWidth - gap * 2) / 3;
        int height = 0;
        if (rowCount > 0) {
            // For example, at 300 px wide with no padding and density 3 (gap 12), cells are (300 -
            // 24) / 3 = 92 px, and two rows give 92 * 2 + 12 = 196 px.
            height = cellSize * rowCount + gap * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // The height spec is ignored. The grid always takes the height its rows need, which is
        // zero with no items.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // There are children only when columnCount is nonzero, so this division always has at
            // least one column. With two columns the fourth image lands at row 1, column 1.
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
