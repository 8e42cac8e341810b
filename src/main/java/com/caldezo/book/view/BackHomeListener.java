/*
 * Click handler that sends the shared BookActivity back to page 0, reaching it and the player only
 * through ContextApplication's static fields.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 返回首页按钮
 */
class BackHomeListener implements View.OnClickListener {

    private Context context;

    public BackHomeListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // Stops the narration and shows the choose page without narrating it.
        if (ContextApplication.reader != null && ContextApplication.reader.isPlaying() == true)
            ContextApplication.reader.stop();
        // refresh narrates only while playing is true, so this must be cleared before it runs;
        // do_all later sets it back.
        ContextApplication.contentView.playing = false;
        ContextApplication.contentView.currentPage = 0;
        ContextApplication.contentView.refresh();
    }
}
