/*
 * Click handler that advances the shared BookActivity one page and redraws it through refresh,
 * which narrates the new page only while playing is on.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 下一页按钮
 */
class NextPageListener implements View.OnClickListener {

    private Context context;

    public NextPageListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // Never turns past the last page.
        if (ContextApplication.contentView.currentPage < ContextApplication.contentView.factory.getPageCount() - 1) {
            ContextApplication.contentView.currentPage++;
            ContextApplication.contentView.refresh();
        }
    }
}
