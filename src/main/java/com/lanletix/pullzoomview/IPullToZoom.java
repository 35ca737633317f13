package com.lanletix.pullzoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a pull-to-zoom container. T is the scrolling root view returned by getPullRootView,
 * so callers get its real type without casting.
 */
public interface IPullToZoom<T extends View> {

    /**
     * PullRootView,Scroll的View
     * 尽可能返回ScrollView/GridView/ListView
     *
     * @return OverScroll的View
     */
    public T getPullRootView();

    /**
     * @return Header View
     */
    public View getHeaderView();

    /**
     * @return ZoomView
     */
    public View getZoomView();

    /**
     * @return 是否为HideHeaderView
     */
    public boolean isHideHeader();

    /**
     * @return 是否为Parallax
     */
    public boolean isParallax();

    /**
     * @return 是否可以PullZoom
     */
    public boolean isPullToZoomEnabled();

    /**
     * @return 是否正在Zoom
     */
    public boolean isZooming();

    /**
     * 处理Attrs中的属性
     */
    public void handleStyledAttributes(TypedArray typedArray);

}
