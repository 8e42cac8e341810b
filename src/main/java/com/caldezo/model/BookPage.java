package com.caldezo.model;

/**
 * 功能描述: 手册中的一页
 */
public class BookPage {
    /** 页面图片, relative to book/images/. */
    public String image;
    /** 页面类型; 4 draws a piece instead of the page image. */
    public int type;
    /** 页面朗读声音, relative to book/sounds/. */
    public String sound;
}
