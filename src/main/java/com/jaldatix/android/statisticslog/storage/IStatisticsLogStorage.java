package com.jaldatix.android.statisticslog.storage;

import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;

import java.util.List;

import javax.annotation.Nullable;

/**
 * 给定初始化实例化接口，开发者可以传入已经实现的IStatisticsLogStorage接口实现类用于缓存日志
 * 考虑到日志本地存储清理问题，建议每次在更新缓存时，做一次缓存清理操作，不需要执行单独的逻辑
 * 但是要保证初始化日志管理时，获取到最新且最小体积的日志缓存存储管理类
 */

public interface IStatisticsLogStorage {

    /**
     * 存入当前日志到日志缓存
     *
     * @param log 存入日志
     */
    long add(StatisticsLogBean log);

    /**
     * 存入列表日志到日志缓存
     *
     * @param logList 列表日志
     */
    void addList(List<StatisticsLogBean> logList);

    /**
     * 结合id更新日志，如果之前不存在这条日志，则直接添加，使用该方法更新是为了减少表的行数，提高性能
     * 并且一般不会同时更新日志表中的id和data，所以在更新时为了减少不必要的IO，可以选择只更新一个
     *
     * @param log 含有需要更新的最新日志
     */
    void updateIfAdd(StatisticsLogBean log);

    /**
     * 批量更新日志，和单个updateIfAdd一样
     *
     * @param logList 含有需要更新的最新日志列表
     */
    void updateListIfAdd(List<StatisticsLogBean> logList);

    /**
     * 删除单条缓存数据
     *
     * @param log 自定义日志，带有日志id或者updateTime
     */
    void delete(StatisticsLogBean log);

    /**
     * 删除一些列表数据
     *
     * @param logList 列表日志
     */
    void deleteList(List<StatisticsLogBean> logList);

    /**
     * 清除所有缓存/100天之前的缓存也可以，视具体应用情况而定
     */
    void deleteAll();

    /**
     * 获取给定数量的缓存日志,按照updateTime最小从小到大排序
     * 使用该方法获取数据的目的是为了在实现更新时，可以减少查询的次数
     *
     * @param num 给定数量
     * @return 返回
     */
    List<StatisticsLogBean> getNumberLogsByTime(int num);

    /**
     * 获取给定数量的缓存日志,按照上传失败次数排序
     * 使用该方法获取数据的目的是为了在实现更新时，可以减少查询的次数
     *
     * @param num 给定数量
     * @return 返回
     */
    List<StatisticsLogBean> getNumberLogsByFailedCount(int num);

    /**
     * 获取给定数量的缓存日志,按照id升序每条日志缓存的id默认为添加时，日志缓存表中最新的自增序号
     * 使用该方法获取数据的目的是为了在实现更新时，可以减少查询的次数，并保证数据的先后顺序
     *
     * @param num 给定数量
     * @return 返回
     */
    List<StatisticsLogBean> getNumberLogs(int num);

    /**
     * 获取所有日志
     *
     * @return 返回
     */
    List<StatisticsLogBean> getAll();


    /**
     * 根据日志id获取日志
     *
     * @param id 需要获取的日志的id
     * @return 返回日志
     */
    @Nullable
    StatisticsLogBean getLogById(long id);

    /**
     * 获取日志缓存的数量，由开发者根据自身情况决定
     *
     * @return 返回日志缓存数量
     */
    long getCacheCount();

}
