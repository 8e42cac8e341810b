package com.caldezo.model;

/**
 * 功能描述: 特殊页面(type 4)的组件
 */
public class IndexItem {
    /** 背景图片, relative to book/images/. */
    public String background;
    /** 组件图片, relative to book/images/. */
    public String image;
    /** 组件宽度, used for its sample size. */
    public int width;
    /** 组件左上角位置. */
    public int x;
    public int y;
}
