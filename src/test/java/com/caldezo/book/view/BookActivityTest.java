/*
 * Robolectric tests that drive BookActivity through button clicks and check currentPage, the
 * shared ContextApplication.reader and the drawn pixels. start() resets the static state, gives
 * every sound a length and builds a fresh activity, which opens on page 0. The helpers click
 * views, read the current screen's background, and match the playing sound to the asset it came
 * from by its offset in the apk. Tests that need real pixels switch to native graphics.
 */
package com.caldezo.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldezo.context.ContextApplication;
import com.caldezo.dlzs.R;
import com.caldezo.model.BookPage;
import com.caldezo.model.CourseViewItem;
import com.caldezo.model.GameItem;
import com.caldezo.model.IndexItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    private BookActivity activity;

    @Before
    public void start() {
        // Every source reports 2000 ms with no preparation delay, so the 600 ms advance in the
        // pause test stays inside the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A sound is known by where it starts in the resource apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // Static fields outlive each activity; without clearing them, a player left by an earlier
        // test could satisfy the isPlaying checks.
        ContextApplication.reader = null;
        ContextApplication.initGallery = false;
        // setup() runs the lifecycle through resume, so onCreate has already shown page 0 and
        // started its narration.
        activity = Robolectric.buildActivity(BookActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void next() {
        // Page 1's next button has its own id, next1; every later page uses next.
        click(activity.currentPage == 1 ? R.id.next1 : R.id.next);
    }

    private View screen() {
        // The page view given to setContentView is the first child of the content frame.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int pixel(int x, int y) {
        // Alpha is masked off so colours compare as 0xRRGGBB.
        return ((BitmapDrawable) screen().getBackground()).getBitmap().getPixel(x, y) & 0xFFFFFF;
    }

    private void assertNarrating(int page) throws IOException {
        try (AssetFileDescriptor sound = activity.getAssets().openFd("book/sounds/page" + page + ".wav")) {
            // The expected source is rebuilt from the same asset's descriptor, offset and length,
            // so it equals the player's source only when both were opened at the same offset.
            assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
                    shadowOf(ContextApplication.reader.player).getDataSource());
        }
        assertTrue(ContextApplication.reader.isPlaying());
    }

    private long position() {
        // The player seeks on the main looper, as a device's does.
        ShadowLooper.idleMainLooper();
        return ContextApplication.reader.getPosition();
    }

    @Test
    public void startShowsChoosePageAndNarratesIt() throws IOException {
        // Finding do_listener is used throughout these tests as the sign that page 0 is showing.
        assertNotNull(activity.findViewById(R.id.do_listener));
        assertNarrating(0);
    }

    @Test
    public void readByOneselfOpensCoverSilentWithoutPlayButton() {
        click(R.id.do_read);
        assertEquals(1, activity.currentPage);
        assertFalse(ContextApplication.reader.isPlaying());
        next();
        // Sound is off in this mode, so page 2 has no play button and stays silent.
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        assertFalse(ContextApplication.reader.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesTurnFromCoverToLastPageAndNoFurther() {
        // On page 0, going back keeps page 0.
        click(R.id.before2);
        assertEquals(0, activity.currentPage);
        click(R.id.do_read);
        next();
        // Type 4: the piece, decoded at half size as width + 2x exceeds 480, over its background.
        assertEquals(2, activity.currentPage);
        assertEquals(0xFF6F00, pixel(150, 120));
        assertEquals(0xE1BEE7, pixel(300, 120));
        click(R.id.before);
        assertEquals(1, activity.currentPage);
        next();
        next();
        // A plain page: its own image with every overlay on top.
        assertEquals(3, activity.currentPage);
        assertEquals(0xFFE0B2, pixel(10, 10));
        assertEquals(0xD50000, pixel(70, 70));
        assertEquals(0x0D47A1, pixel(230, 270));
        next();
        // The page-4 button is kept so it can be clicked again after the last page replaces the
        // screen. Its second click finds currentPage 5, equal to getPageCount() - 1, and does
        // nothing.
        View nextOnPage4 = activity.findViewById(R.id.next);
        nextOnPage4.performClick();
        assertNotNull(activity.findViewById(R.id.backagin));
        nextOnPage4.performClick();
        assertEquals(5, activity.currentPage);
        // Images that can't be opened are left out, and no overlay is drawn in another's place.
        BookPage page = new BookPage();
        page.image = "missing.png";
        IndexItem piece = new IndexItem();
        piece.background = piece.image = "missing.png";
        activity.factory.setPages(Arrays.asList(page), new ArrayList<>(), Arrays.asList(piece), Arrays.asList(
                overlay("missing.png", 40, 40), overlay("overlay1.png", 40, 40), overlay("missing.png", 200, 240)));
        Bitmap composed = activity.factory.composePage(6);
        // Alpha is kept here: 0 is a fully transparent pixel, meaning nothing was drawn at that
        // spot.
        assertEquals(0, composed.getPixel(10, 10));
        assertEquals(0xFFD50000, composed.getPixel(70, 70));
        assertEquals(0, composed.getPixel(230, 270));
        assertEquals(0, activity.factory.composeSpecialPage(0).getPixel(150, 120));
    }

    private static GameItem overlay(String image, int x, int y) {
        GameItem overlay = new GameItem();
        overlay.image = image;
        overlay.x = x;
        overlay.y = y;
        return overlay;
    }

    @Test
    public void playPausesAndResumesWherePaused() throws IOException {
        // Listen mode leaves playing false, so page 2 stays silent until play is pressed.
        click(R.id.do_listener);
        click(R.id.go_out2);
        next();
        click(R.id.play);
        assertNarrating(2);
        assertEquals(R.drawable.do_pause, shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        // Advances the main looper's clock by 600 ms, and the shadow player's position moves with
        // it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(R.id.play);
        assertFalse(ContextApplication.reader.isPlaying());
        // The pause recorded at least the 600 ms that had played.
        assertTrue(activity.playPosition >= 600);
        click(R.id.play);
        assertNarrating(2);
        // refresh copied playPosition into the new player before play, so the player resumes
        // there.
        assertEquals(activity.playPosition, position());
        // Another page starts from its beginning.
        click(R.id.play);
        // Pause on page 2, then turn: page 3 differs from pausedPage 2, so refresh resets
        // playPosition to 0.
        next();
        click(R.id.play);
        assertNarrating(3);
        assertEquals(0, position());
    }

    @Test
    public void listenShowsVoicePageWhoseButtonsOpenCoverOrGoHome() {
        click(R.id.do_listener);
        click(R.id.go_out2);
        assertEquals(1, activity.currentPage);
        assertTrue(activity.soundEnabled);
        assertFalse(ContextApplication.reader.isPlaying());
        // backhome1 leaves the cover for page 0; the voice menu is then reopened to check its own
        // home button, backhome2.
        click(R.id.backhome1);
        click(R.id.do_listener);
        click(R.id.backhome2);
        assertNotNull(activity.findViewById(R.id.do_listener));
    }

    @Test
    public void allNarratesCoverAndEveryPageTurnedTo() throws IOException {
        click(R.id.do_all);
        // do_all opens page 1 with playing on, so each turn replaces the player with the new
        // page's sound.
        assertNarrating(1);
        next();
        assertNarrating(2);
        next();
        assertNarrating(3);
    }

    @Test
    public void homeButtonOfEveryPageReturnsToChoosePageAndStopsNarration() {
        // Each round starts again from do_all, so narration is running when backhome1 is pressed
        // on pages 1 to 4.
        for (int page = 1; page <= 4; page++) {
            click(R.id.do_all);
            while (activity.currentPage < page)
                next();
            click(R.id.backhome1);
            assertEquals(0, activity.currentPage);
            assertFalse(ContextApplication.reader.isPlaying());
        }
    }

    @Test
    public void lastPageOpensSilentAndGoesHomeOrToPageTwoWithThumbnails() {
        // On the choose page, backhome2 leads to the last page, which shows backagin.
        click(R.id.backhome2);
        assertNotNull(activity.findViewById(R.id.backagin));
        assertFalse(ContextApplication.reader.isPlaying());
        click(R.id.backagin);
        assertNotNull(activity.findViewById(R.id.do_listener));
        click(R.id.backhome2);
        // go_out on the last page lands on page 2 with a gallery of all six thumbnails.
        click(R.id.go_out);
        assertEquals(2, activity.currentPage);
        assertEquals(6, ((Gallery) activity.findViewById(R.id.gallery)).getAdapter().getCount());
    }

    @Test
    public void operationReopensPageWithThumbnailGalleryOnce() {
        click(R.id.do_read);
        // do_operation reopens the current page, 1, with initGallery set.
        click(R.id.do_operation);
        assertEquals(1, activity.currentPage);
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(6, gallery.getAdapter().getCount());
        View row = gallery.getAdapter().getView(1, null, gallery);
        // Labels count from one: row 1 reads 第2页.
        assertEquals("第2页", ((TextView) row.findViewById(R.id.appname)).getText().toString());
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.appicon)).getDrawable()).getBitmap();
        assertEquals(480, icon.getWidth());
        // A thumbnail whose image is missing shows an empty icon.
        CourseViewItem missing = new CourseViewItem();
        missing.image = "missing.png";
        // The adapter reads this list directly, so appending one entry makes row 6 available
        // without rebuilding the gallery.
        activity.factory.thumbnails.add(missing);
        row = gallery.getAdapter().getView(6, null, gallery);
        assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.appicon)).getDrawable()).getBitmap());
        // Only the reopened page shows the gallery.
        next();
        // The gallery flag applies only to the page it reopened; the next page built has the
        // gallery hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery).getVisibility());
    }
}
