package com.caldezo.model;

/**
 * 功能描述: 页面缩略图
 */
public class CourseViewItem {
    /** 缩略图图片, relative to book/images/. */
    public String image;
}
