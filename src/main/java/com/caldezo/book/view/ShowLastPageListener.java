/*
 * Click handler that stops the shared reader and then asks contentView to show the closing page.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 点击显示最后一页
 */
class ShowLastPageListener implements View.OnClickListener {

    private Context context;

    public ShowLastPageListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        ContextApplication.reader.stop();
        ContextApplication.contentView.showLastPage();
    }
}
