package com.jaldatix.android.component_message.widget.magicindicator.buildins.commonnavigator.abs;

/**
 *
 * CommonNavigator标题条
 */
public interface IPagerTitleView {

    /**
     * 被选中时调用
     * @param index 选中内容序号
     * @param totalCount 总内容数量
     */
    void onSelected(int index, int totalCount);

    /**
     * 取消选中时调用
     * @param index 未选中内容序号
     * @param totalCount 总内容数量
     */
    void onDeselected(int index, int totalCount);

//  在onEnter和onLeave中可通过leavePercent或enterPercent自行执行颜色过渡或尺寸过渡
    /**
     * 离开时调用
     * @param index 离开内容的序号
     * @param totalCount 内容总数
     * @param leavePercent 离开的进度百分比，如从100%渐变离开。
     * @param leftToRight true：从左到右离开，false：从右到左离开
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * 进入时调用
     * @param index 进入内容的序号
     * @param totalCount 内容总数
     * @param enterPercent 进入的进度百分比，如从0渐变进入
     * @param leftToRight true：从左到右进入，false：从右到左进入
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
