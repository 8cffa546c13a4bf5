package com.jaldatix.android.component_message.widget.magicindicator.abs;

/**
 * 抽象的导航，是指导航栏，比如标准模式的CommonNavigator。
 *
 */
public interface IPagerNavigator {

    /**
     * 用于通知导航已绑定到MagicIndicator
     */
    void onAttachToMagicIndicator();

    /**
     * 用于通知导航已从MagicIndicator上解绑
     */
    void onDetachFromMagicIndicator();

    /**
     * 滚动中的回调
     * @param position 当前所在页
     * @param positionOffset 滚动的偏移值(0~1)
     * @param positionOffsetPixels  偏移值的像素大小
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 页面选中回调
     * @param position
     */
    void onPageSelected(int position);

    /**
     * 滚动状态改变回调
     * @param state
     */
    void onPageScrollStateChanged(int state);

    /**
     * 适配器数据改变回调
     */
    void notifyDataSetChanged();
}
