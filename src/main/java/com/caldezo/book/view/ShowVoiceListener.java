package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.dlzs.R;
import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 语音菜单按钮
 */
class ShowVoiceListener implements View.OnClickListener {

    private Context context;

    public ShowVoiceListener(Context c) {
        context = c;
    }

    public void onClick(View v) {
        // The choose page's button shows the voice menu; the voice page's go button starts listening:
        // sound on but not playing, so each page narrates when its play button is pressed.
        if (v.getId() == R.id.do_listener) {
            ContextApplication.contentView.showVoicePage();
            return;
        }
        if (ContextApplication.reader != null && ContextApplication.reader.isPlaying() == true)
            ContextApplication.reader.stop();
        ContextApplication.contentView.soundEnabled = true;
        ContextApplication.contentView.playing = false;
        ContextApplication.contentView.currentPage = 1;
        ContextApplication.contentView.refresh();
    }
}
