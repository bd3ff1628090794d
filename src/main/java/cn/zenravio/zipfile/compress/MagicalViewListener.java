package cn.zenravio.zipfile.compress;

import com.luck.picture.lib.magical.MagicalView;

/**
 * MagicalView 事件回调监听
 */
public  interface MagicalViewListener {
    /**
     * 滚动中
     *
     * @param y 滚动距离
     */
    void onScroll(float y);

    /**
     * 释放
     */
    void onRelease();

    /**
     * 状态改变回调
     *
     * @param isZoom 是否缩放中
     */
    void onStateChanged(MagicalView magicalView, boolean isZoom);

    /**
     * 启用状态改变时回调
     *
     * @param enabled 是否启用
     */
    void onEnabledChanged(boolean enabled);

    /**
     * 处于关闭状态
     */
    void onClose();
}
