package com.caldezo.context;

import android.app.Application;

import com.caldezo.book.view.BookActivity;
import com.caldezo.book.view.MusicPlayer;

/**
 * 功能描述: 应用程序, holding the state the views share.
 */
public class ContextApplication extends Application {
    /** 朗读当前页面的播放器. */
    public static MusicPlayer reader;
    /** 阅读界面. */
    public static BookActivity contentView;
    /** When true, the next page layout built shows the thumbnail gallery. */
    public static boolean initGallery = false;
}
