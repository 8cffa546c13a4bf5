package com.jaldatix.android.component_message.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * 在CommonNavigator中使用的IPagerTitleView
 * <p>
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    /**
     * 包裹内容的左边界
     * @return
     */
    int getContentLeft();

    /**
     * 包裹内容的上边界
     * @return
     */
    int getContentTop();

    /**
     * 包裹内容的右边界
     * @return
     */
    int getContentRight();

    /**
     * 包裹内容的下边界
     * @return
     */
    int getContentBottom();
}
