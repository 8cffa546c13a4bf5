// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves in the 2.x API:
// only the members this app calls. An item of a BaseMultiItemQuickAdapter names its view type here.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
