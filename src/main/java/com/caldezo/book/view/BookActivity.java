/*
 * Single-screen book reader. onCreate stores this activity in ContextApplication.contentView,
 * where the click listeners reach it, parses book/book.json into pages, thumbnails, pieces and
 * overlays for the BookPageFactory, then shows page 0. Listeners change currentPage, playing and
 * soundEnabled and then call refresh. refresh rebuilds the screen from the factory and, when
 * narrating, replaces the shared ContextApplication.reader with a player for the page's sound
 * under book/sounds/. pausedPage and playPosition carry a paused narration's place into the next
 * refresh.
 */
package com.caldezo.book.view;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;

import com.caldezo.context.ContextApplication;
import com.caldezo.model.BookPage;
import com.caldezo.model.CourseViewItem;
import com.caldezo.model.GameItem;
import com.caldezo.model.IndexItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 功能描述: 阅读界面, showing one page of book/book.json at a time
 */
public class BookActivity extends Activity {

    /** 朗读中: refresh() narrates the page it shows while sound is on. */
    public boolean playing = true;
    /** 阅读模式; the read-by-oneself button sets 2. */
    public int mode;
    /** 当前页数, an index into the book's pages. */
    public int currentPage = 0;
    /** 声音开关; with sound off the play button is hidden. */
    public boolean soundEnabled = true;
    /** The page the play button paused last. */
    public int pausedPage;
    /** Where that page's narration paused, in milliseconds. */
    public int playPosition;
    /**
     * Package-visible so the listeners and tests can call it; it holds the lists loadBook hands
     * it.
     */
    BookPageFactory factory;
    private List<BookPage> pages = new ArrayList<BookPage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: the listeners and the tests reach this activity only through this static
        // field.
        ContextApplication.contentView = this;
        factory = new BookPageFactory(this);
        try {
            loadBook();
        } catch (IOException | JSONException e) {
            throw new RuntimeException("Couldn't load book", e);
        }
        refresh();
    }

    /**
     * 读取book.json中的页面, 缩略图, 组件和图片
     */
    private void loadBook() throws IOException, JSONException {
        Scanner scanner = new Scanner(new AssetLoader(this).openAsset("book/book.json"), "UTF-8");
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one string; an empty file makes next() throw NoSuchElementException.
        JSONObject book = new JSONObject(scanner.useDelimiter("\\A").next());
        scanner.close();
        JSONArray items = book.getJSONArray("pages");
        for (int i = 0; i < items.length(); i++) {
            BookPage page = new BookPage();
            page.image = items.getJSONObject(i).getString("image");
            // optInt gives 0 when a page has no type, while getString throws JSONException for any
            // other missing key.
            page.type = items.getJSONObject(i).optInt("type");
            page.sound = items.getJSONObject(i).getString("sound");
            pages.add(page);
        }
        List<CourseViewItem> thumbnails = new ArrayList<CourseViewItem>();
        items = book.getJSONArray("thumbnails");
        for (int i = 0; i < items.length(); i++) {
            CourseViewItem thumbnail = new CourseViewItem();
            thumbnail.image = items.getJSONObject(i).getString("image");
            thumbnails.add(thumbnail);
        }
        List<IndexItem> pieces = new ArrayList<IndexItem>();
        items = book.getJSONArray("pieces");
        for (int i = 0; i < items.length(); i++) {
            IndexItem piece = new IndexItem();
            piece.background = items.getJSONObject(i).getString("background");
            piece.image = items.getJSONObject(i).getString("image");
            // x, y and width are required here; a missing or non-numeric value aborts the whole
            // load.
            piece.x = items.getJSONObject(i).getInt("x");
            piece.y = items.getJSONObject(i).getInt("y");
            piece.width = items.getJSONObject(i).getInt("width");
            pieces.add(piece);
        }
        List<GameItem> overlays = new ArrayList<GameItem>();
        items = book.getJSONArray("overlays");
        for (int i = 0; i < items.length(); i++) {
            GameItem overlay = new GameItem();
            overlay.image = items.getJSONObject(i).getString("image");
            overlay.x = items.getJSONObject(i).getInt("x");
            overlay.y = items.getJSONObject(i).getInt("y");
            overlays.add(overlay);
        }
        // pages is also kept here, because refresh looks up each page's sound name in it.
        factory.setPages(pages, thumbnails, pieces, overlays);
    }

    /**
     * 显示当前页面; with sound on and playing, narrates it
     */
    public void refresh() {
        // A paused narration resumes only on the page it was paused on.
        if (pausedPage != currentPage)
            playPosition = 0;
        // The view is replaced before the sound check, so a silent refresh still redraws.
        setContentView(factory.getPageView(currentPage));
        if (soundEnabled == false || playing == false)
            return;
        // Only one narration plays at a time: the old player is stopped before its reference is
        // overwritten.
        if (ContextApplication.reader != null && ContextApplication.reader.isPlaying())
            ContextApplication.reader.stop();
        // try-with-resources closes the descriptor once the player is built; a missing sound is
        // logged and the page stays silent, with reader still pointing at the previous, stopped
        // player.
        try (AssetFileDescriptor sound = getAssets().openFd("book/sounds/" + pages.get(currentPage).sound)) {
            ContextApplication.reader = new MusicPlayer(sound);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Set before play: page 2 paused at 600 ms resumes at 600, while any other page got 0
        // above.
        ContextApplication.reader.position = playPosition;
        ContextApplication.reader.play();
    }

    /**
     * 显示最后一页, without narration
     */
    public void showLastPage() {
        playing = false;
        // The last index: six pages give index 5.
        currentPage = factory.getPageCount() - 1;
        refresh();
    }

    /**
     * 显示语音菜单页面
     */
    public void showVoicePage() {
        // currentPage is left unchanged, so the next refresh returns to the page that was current.
        setContentView(factory.showVoicePage());
    }
}
