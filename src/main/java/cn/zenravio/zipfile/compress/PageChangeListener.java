package cn.zenravio.zipfile.compress;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * 监听页面变化
 */
public interface PageChangeListener {
    /**
     * 页面滑动时
     *
     * @param position             位置
     * @param offset               偏移量
     * @param offsetPixels         偏移量像素
     */
    void onPageScrolled(int position, float offset, int offsetPixels);

    /**
     * 页面选中时
     *
     * @param page 页码
     */
    void onPageSelected(int page);

    /**
     * 页面状态改变
     *
     * @param state 状态
     */
    void onPageScrollStateChanged(int state);

    /**
     * Delivers the loaded pages as a list. Unlike the other callbacks, it carries no scroll
     * position or state.
     */
    void onPagesLoaded(List<PositionData> pages);
}
