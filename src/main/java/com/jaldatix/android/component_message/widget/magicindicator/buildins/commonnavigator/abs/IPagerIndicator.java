package com.jaldatix.android.component_message.widget.magicindicator.buildins.commonnavigator.abs;

import com.jaldatix.android.component_message.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 适用于ViewPager页面切换的指示器
 *
 */
public interface IPagerIndicator {

    /**
     * 切换时回调，page position指向左边的页面
     * @param position  当前所在页
     * @param positionOffset    滚动的偏移值
     * @param positionOffsetPixels 偏移值的像素大小
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 参照 ViewPager OnPageChangeListener
     * @param position
     */
    void onPageSelected(int position);

    /**
     * 参照 ViewPager OnPageChangeListener
     * @param state
     */
    void onPageScrollStateChanged(int state);

    /**
     * 用于计算indicator的位置
     * @param dataList  标准化后的PositionData数据组
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
