package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 全部朗读按钮
 */
class ShowAllListener implements View.OnClickListener {

    private Context context;

    public ShowAllListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // Sound on and playing, so the cover and every page turned to narrate.
        ContextApplication.contentView.soundEnabled = true;
        ContextApplication.contentView.playing = true;
        ContextApplication.contentView.currentPage = 1;
        ContextApplication.contentView.refresh();
    }
}
