/*
 * Toggles the shared playing flag on contentView and refreshes the view after each change.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.view.View;

import com.caldezo.context.ContextApplication;

/**
 * 功能描述: 播放按钮
 */
class PlayToggleListener implements View.OnClickListener {

	private Context context;
	private int page;

	public PlayToggleListener(Context c, int page) {
		context = c;
		this.page = page;
	}

	public void onClick(View v) {
		// When starting, pausedPage is cleared to 0 only after refresh runs; when pausing, it
		// keeps the current page.
		ContextApplication.contentView.pausedPage = ContextApplication.contentView.currentPage;
		if (ContextApplication.contentView.playing == false) {
			ContextApplication.contentView.playing = true;
			ContextApplication.contentView.refresh();
			ContextApplication.contentView.pausedPage = 0;
		} else {
			ContextApplication.contentView.playing = false;
			ContextApplication.contentView.refresh();
			// Refresh runs first; the reader's position is then saved to playPosition before the
			// reader stops.
			ContextApplication.contentView.playPosition = (int) ContextApplication.reader.getPosition();
			ContextApplication.reader.stop();
		}
	}
}
