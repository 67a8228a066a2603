package com.prilavia.view.wheel;

/**
 * Wheel scrolled listener interface
 */
public interface OnWheelScrollListener {
    
    /**
     * 滚轮开始滚动
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮结束滚动
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
