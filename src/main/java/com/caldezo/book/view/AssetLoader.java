/*
 * Opens a file under the app's assets through the Context given at construction and returns it as
 * a stream, which the caller must close.
 */
package com.caldezo.book.view;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述: 读取assets中的资源
 */
public class AssetLoader {

    private Context context;

    public AssetLoader(Context c) {
        context = c;
    }

    /**
     * 打开assets中的文件
     *
     * @param path 相对assets的路径
     * @return 文件内容
     */
    public InputStream openAsset(String path) throws IOException {
        return context.getAssets().open(path);
    }
}
