/*
 * Click handler that moves the shared BookActivity back one page and redraws it. From page 1 this
 * reaches page 0, the choose page, which refresh narrates while playing is on.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 上一页按钮
 */
class PreviousPageListener implements View.OnClickListener {

    private Context context;

    public PreviousPageListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // Never turns before the choose page.
        if (ContextApplication.contentView.currentPage > 0) {
            ContextApplication.contentView.currentPage--;
            ContextApplication.contentView.refresh();
        }
    }
}
