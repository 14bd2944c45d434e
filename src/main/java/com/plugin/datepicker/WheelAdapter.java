package com.plugin.datepicker;

/**
 * Source of the values a wheel displays, read by index together with their count, longest length
 * and minimum value.
 */
public interface WheelAdapter {

    /**
     * 获取项目的数目
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取指定的项目
     *
     * @param index 项目索引
     * @return 项目
     */
    public String getItem(int index);

    /**
     * 获取元素的最大长度
     *
     * @return 最大长度
     */
    public int getMaximumLength();

    /**
     * 获取项目的最小值
     *
     * @return 最小值
     */
    public int getMinValue();
}
