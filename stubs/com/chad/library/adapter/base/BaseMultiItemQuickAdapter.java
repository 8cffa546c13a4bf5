// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves in the 2.x API:
// only the members this app calls. Each item's getItemType() is its view type; addItemType maps it to a layout.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int dataPosition) {
        return getData().get(dataPosition).getItemType();
    }

    /**
     * A view type never passed to addItemType yields 0 from this SparseIntArray lookup, while the
     * library looks it up with its own not-found constant as the default.
     */
    @Override
    int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
