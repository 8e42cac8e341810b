package com.caldezo.model;

/**
 * 功能描述: 画在普通页面上的图片
 */
public class GameItem {
    /** 图片, relative to book/images/. */
    public String image;
    /** 左上角位置. */
    public int x;
    public int y;
}
