package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 页面列表按钮
 */
class OperationListener implements View.OnClickListener {

    private Context context;
    private int page;

    public OperationListener(Context c, int page) {
        context = c;
        this.page = page;
    }

    public void onClick(View v) {
        // Opens the page with the thumbnail gallery of every page.
        ContextApplication.initGallery = true;
        ContextApplication.contentView.currentPage = page;
        ContextApplication.contentView.refresh();
    }
}
