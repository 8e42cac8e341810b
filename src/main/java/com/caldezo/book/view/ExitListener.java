/*
 * Click handler that stops any playing reader audio, then resets the shared contentView state to
 * playing off, mode 2, page 1 and sound disabled before calling refresh.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 退出按钮
 */
class ExitListener implements View.OnClickListener {

    private Context context;

    public ExitListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // The null check lets this run before any reader exists.
        if (ContextApplication.reader != null && ContextApplication.reader.isPlaying() == true)
            ContextApplication.reader.stop();
        ContextApplication.contentView.playing = false;
        ContextApplication.contentView.mode = 2;
        ContextApplication.contentView.currentPage = 1;
        ContextApplication.contentView.soundEnabled = false;
        ContextApplication.contentView.refresh();
    }
}
