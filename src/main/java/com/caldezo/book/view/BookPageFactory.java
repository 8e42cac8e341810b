/*
 * Builds the view for a book page from its index and the lists handed to setPages, which must be
 * called first because every page lookup indexes those lists. getPageView picks a layout by index:
 * 1 gets the face layout, 0 the choose layout, the last index the closing layout from
 * showLastPage, and every other index the standard layout whose background is a 480x320 bitmap
 * from composeSpecialPage or composePage. Each builder overwrites the shared pageLayout field,
 * wires buttons to listener objects and reads playback state from ContextApplication.contentView.
 * The static ContextApplication.initGallery flag lets only the first builder that sees it set up
 * the thumbnail gallery.
 */
package com.caldezo.book.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.caldezo.model.BookPage;
import com.caldezo.model.CourseViewItem;
import com.caldezo.model.GameItem;
import com.caldezo.model.IndexItem;
import com.caldezo.context.ContextApplication;
import com.caldezo.dlzs.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 手册页面的对应
 */
public class BookPageFactory {

    private LayoutInflater inflater;
    /**
     * Pages in index order; getPageView and composePage index it directly, so an index outside 0
     * to size - 1 throws IndexOutOfBoundsException.
     */
    private List<BookPage> pages = new ArrayList<BookPage>();
    /**
     * Package-private so PageListAdapter can read it: its size is the gallery's item count and
     * each entry's image is a thumbnail.
     */
    List<CourseViewItem> thumbnails = new ArrayList<CourseViewItem>();
    /**
     * Pieces for type 4 pages, where page index p uses entry p - 2; setPages replaces this list
     * rather than appending to it.
     */
    private List<IndexItem> pieces = new ArrayList<IndexItem>();
    /**
     * Overlay images that composePage draws over every standard page it composes; setPages
     * replaces this list.
     */
    private List<GameItem> overlays = new ArrayList<GameItem>();
    /**
     * The view most recently built; each builder method overwrites it, so it holds a given page
     * only until the next build.
     */
    LinearLayout pageLayout;
    /**
     * Set only by a builder that consumes the initGallery flag.
     */
    Gallery gallery;
    /**
     * Used for inflation, asset loading and every listener, and read directly by PageListAdapter.
     */
    Activity activity;

    public BookPageFactory(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * 返回页面总数
     *
     * @return 页面总数
     */
    public int getPageCount() {
        // Counts pages appended by setPages; zero before the first call.
        return pages.size();
    }

    /**
     * 获取界面对象
     *
     * @param position 当前页数
     * @return 返回页面对象
     */
    public View getPageView(int position) {
        // Branches are tested in this order, so with two pages index 1 gets the face layout rather
        // than the closing one, and with one page index 0 gets the choose layout.
        if (position == 1) {
            pageLayout = (LinearLayout) inflater.inflate(R.layout.bookviewface, null);
            ImageButton operationButton = (ImageButton) pageLayout.findViewById(R.id.do_operation);
            ImageButton playButton = (ImageButton) pageLayout.findViewById(R.id.play);
            ImageButton backHomeButton = (ImageButton) pageLayout.findViewById(R.id.backhome1);
            ImageButton beforeButton = (ImageButton) pageLayout.findViewById(R.id.before1);
            ImageButton nextButton = (ImageButton) pageLayout.findViewById(R.id.next1);

            // Index 1 has no previous button; only next and home get page-navigation listeners
            // here.
            beforeButton.setVisibility(View.GONE);
            nextButton.setOnClickListener(new NextPageListener(activity));
            backHomeButton.setOnClickListener(new BackHomeListener(activity));
            if (position > 1) {
                playButton.setVisibility(View.VISIBLE);
                if (ContextApplication.contentView.playing == false) {
                    playButton.setBackgroundResource(R.drawable.do_play);
                } else {
                    playButton.setBackgroundResource(R.drawable.do_pause);
                }
            }
            playButton.setOnClickListener(new PlayToggleListener(activity, position));

            AssetLoader assetLoader = new AssetLoader(activity);
            Bitmap bitmap = null;
            // The asset path is the page's image name under book/images/; an open or read failure
            // is printed and leaves bitmap null, and the view is still returned with that
            // drawable.
            try (InputStream in = assetLoader.openAsset("book/images/"  + pages.get(position).image)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            pageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            // initGallery is a one-shot flag shared across builders: whichever view is built first
            // while it is true hosts the thumbnail gallery, and clearing it keeps later pages from
            // adding their own.
            if (ContextApplication.initGallery == true) {
                gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
                gallery.setVisibility(View.VISIBLE);
                PageListAdapter adapter = new PageListAdapter(this, activity);
                gallery.setAdapter(adapter);
                ContextApplication.initGallery = false;
            }
            // Frame layout params sized to fill the parent, for placement in a FrameLayout.
            pageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            // The operation button's listener is bound to this page index.
            operationButton.setOnClickListener(new OperationListener(activity, position));
        } else if (position == 0) {
            pageLayout = (LinearLayout) inflater.inflate(R.layout.bookviewchoose, null);
            ImageButton operationButton = (ImageButton) pageLayout.findViewById(R.id.do_operation);
            ImageButton playButton = (ImageButton) pageLayout.findViewById(R.id.play);
            ImageButton backHomeButton = (ImageButton) pageLayout.findViewById(R.id.backhome2);
            ImageButton listenButton = (ImageButton) pageLayout.findViewById(R.id.do_listener);
            ImageButton beforeButton = (ImageButton) pageLayout.findViewById(R.id.before2);
            ImageButton nextButton = (ImageButton) pageLayout.findViewById(R.id.next2);
            ImageButton readButton = (ImageButton) pageLayout.findViewById(R.id.do_read);
            ImageButton allButton = (ImageButton) pageLayout.findViewById(R.id.do_all);

            // Both page-turn buttons are hidden on index 0; its home button goes to the closing
            // page through ShowLastPageListener instead of back home.
            beforeButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

            beforeButton.setOnClickListener(new PreviousPageListener(activity));
            nextButton.setOnClickListener(new NextPageListener(activity));
            backHomeButton.setOnClickListener(new ShowLastPageListener(activity));
            // Index 0 acts as a menu: its buttons open the voice page, reset playback state
            // through ExitListener or show all pages, rather than turning pages.
            listenButton.setOnClickListener(new ShowVoiceListener(activity));
            readButton.setOnClickListener(new ExitListener(activity));
            allButton.setOnClickListener(new ShowAllListener(activity));

            if (position > 0) {
                playButton.setVisibility(View.VISIBLE);
                if (ContextApplication.contentView.playing == false) {
                    playButton.setBackgroundResource(R.drawable.do_play);
                } else {
                    // While audio plays, only the page whose index equals currentPage shows the
                    // pause image; for example, playing page 3 shows pause on page 3 and play on
                    // page 5.
                    if (ContextApplication.contentView.currentPage == position) {
                        playButton.setBackgroundResource(R.drawable.do_pause);
                    } else {
                        playButton.setBackgroundResource(R.drawable.do_play);
                    }
                }
            }
            playButton.setOnClickListener(new PlayToggleListener(activity, position));
            AssetLoader assetLoader = new AssetLoader(activity);
            Bitmap bitmap = null;
            try (InputStream in = assetLoader.openAsset("book/images/"  + pages.get(position).image)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            pageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            if (ContextApplication.initGallery == true) {
                gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
                gallery.setVisibility(View.VISIBLE);
                PageListAdapter adapter = new PageListAdapter(this, activity);
                gallery.setAdapter(adapter);
                ContextApplication.initGallery = false;
            }
            pageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            operationButton.setOnClickListener(new OperationListener(activity, position));
        } else if (position == pages.size() - 1) {
            showLastPage();
            AssetLoader assetLoader = new AssetLoader(activity);
            Bitmap bitmap = null;
            try (InputStream in = assetLoader.openAsset("book/images/"  + pages.get(position).image)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            pageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            pageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
        } else {
            // Type 4 pages take their background from the pieces list instead of from their own
            // image.
            if (pages.get(position).type == 4) {
                pageLayout = (LinearLayout) inflater.inflate(R.layout.bookview, null);
                ImageButton operationButton = (ImageButton) pageLayout.findViewById(R.id.do_operation);
                ImageButton playButton = (ImageButton) pageLayout.findViewById(R.id.play);
                ImageButton beforeButton = (ImageButton) pageLayout.findViewById(R.id.before);
                ImageButton nextButton = (ImageButton) pageLayout.findViewById(R.id.next);

                beforeButton.setOnClickListener(new PreviousPageListener(activity));
                ((ImageButton) pageLayout.findViewById(R.id.backhome1)).setOnClickListener(new BackHomeListener(activity));
                nextButton.setOnClickListener(new NextPageListener(activity));

                // With soundEnabled false the play button is removed from the layout and gets no
                // listener.
                if (ContextApplication.contentView.soundEnabled == true) {
                    if (position > 0) {
                        playButton.setVisibility(View.VISIBLE);
                        if (ContextApplication.contentView.playing == false) {
                            playButton.setBackgroundResource(R.drawable.do_play);
                        } else {
                            if (ContextApplication.contentView.currentPage == position) {
                                playButton.setBackgroundResource(R.drawable.do_pause);
                            } else {
                                playButton.setBackgroundResource(R.drawable.do_play);
                            }
                        }
                    }
                    playButton.setOnClickListener(new PlayToggleListener(activity, position));
                } else {
                    playButton.setVisibility(View.GONE);
                }

                // The piece index is the page index minus 2, so page 5 draws pieces entry 3, and
                // page 2 is the first index that reaches entry 0.
                Bitmap bitmap = composeSpecialPage(position - 2);

                pageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                if (ContextApplication.initGallery == true) {
                    gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
                    gallery.setVisibility(View.VISIBLE);
                    PageListAdapter adapter = new PageListAdapter(this, activity);
                    gallery.setAdapter(adapter);
                    ContextApplication.initGallery = false;
                }
                pageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));
                operationButton.setOnClickListener(new OperationListener(activity, position));
            } else {
                pageLayout = (LinearLayout) inflater.inflate(R.layout.bookview, null);
                ImageButton operationButton = (ImageButton) pageLayout.findViewById(R.id.do_operation);
                ImageButton playButton = (ImageButton) pageLayout.findViewById(R.id.play);
                ImageButton beforeButton = (ImageButton) pageLayout.findViewById(R.id.before);
                ImageButton nextButton = (ImageButton) pageLayout.findViewById(R.id.next);

                beforeButton.setOnClickListener(new PreviousPageListener(activity));
                ((ImageButton) pageLayout.findViewById(R.id.backhome1)).setOnClickListener(new BackHomeListener(activity));
                nextButton.setOnClickListener(new NextPageListener(activity));

                if (ContextApplication.contentView.soundEnabled == true) {
                    if (position > 0) {
                        playButton.setVisibility(View.VISIBLE);
                        if (ContextApplication.contentView.playing == false) {
                            playButton.setBackgroundResource(R.drawable.do_play);
                        } else {
                            if (ContextApplication.contentView.currentPage == position) {
                                playButton.setBackgroundResource(R.drawable.do_pause);
                            } else {
                                playButton.setBackgroundResource(R.drawable.do_play);
                            }
                        }
                    }
                    playButton.setOnClickListener(new PlayToggleListener(activity, position));
                } else {
                    playButton.setVisibility(View.GONE);
                }
                // Standard pages compose their own image plus all overlays into a fresh bitmap.
                Bitmap bitmap = composePage(position);

                pageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                if (ContextApplication.initGallery == true) {
                    gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
                    gallery.setVisibility(View.VISIBLE);
                    PageListAdapter adapter = new PageListAdapter(this, activity);
                    gallery.setAdapter(adapter);
                    ContextApplication.initGallery = false;
                }
                pageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));
                operationButton.setOnClickListener(new OperationListener(activity, position));
            }
        }
        // Returns the view built by whichever branch ran; for the closing page that is the layout
        // showLastPage stored.
        return pageLayout;
    }

    /**
     * 获取当前page部分中的页数值和图片等内容
     *
     * @param pages      页面对象
     * @param thumbnails 页数对象
     */
    public void setPages(List<BookPage> pages, List<CourseViewItem> thumbnails, List<IndexItem> pieces, List<GameItem> overlays) {
        // Pages and thumbnails are appended, so a second call extends the book; pieces and
        // overlays become the caller's own list objects, so later changes to those lists show up
        // here.
        this.pages.addAll(pages);
        this.thumbnails.addAll(thumbnails);
        this.pieces = pieces;
        this.overlays = overlays;
    }

    /**
     * 解析当前页面中有关game中的各项信息，并生成相对应的资源
     *
     * @param page 页面编号
     * @return 处理完游戏相关资源的页面文件
     */
    public Bitmap composePage(int page) {
        AssetLoader assetLoader = new AssetLoader(activity);
        Bitmap bitmap = null;
        // The argument indexes pages directly, unlike composeSpecialPage, which indexes pieces.
        try (InputStream in = assetLoader.openAsset("book/images/"  + pages.get(page).image)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The 480x320 ARGB_8888 canvas is the page size; the image is drawn unscaled at the
        // origin, so anything beyond 480x320 is cropped and a smaller image leaves the rest
        // transparent.
        Bitmap newBitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // An image that can't be opened or decoded is left out.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // Every overlay in the list is drawn in list order, so later entries cover earlier ones;
        // each is placed at its own x and y and skipped if it can't be decoded.
        for (int i = 0; i < overlays.size(); i++) {
            Bitmap bit = null;
            try (InputStream in = assetLoader.openAsset("book/images/"  + overlays.get(i).image)) {
                bit = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bit != null) {
                canvas.drawBitmap(bit, overlays.get(i).x, overlays.get(i).y, null);
            }
        }
        return newBitmap;
    }

    /**
     * 生成最后一页的具体图片及其中资源
     */
    public void showLastPage() {
        // Only builds and stores the closing layout in pageLayout; getPageView then sets its
        // background and size and returns it.
        pageLayout = (LinearLayout) inflater.inflate(R.layout.bookviewlast, null);
        ImageButton backAgainButton = (ImageButton) pageLayout.findViewById(R.id.backagin);
        ImageButton goOutButton = (ImageButton) pageLayout.findViewById(R.id.go_out);
        backAgainButton.setOnClickListener(new BackHomeListener(activity));
        // The exit button's OperationListener is bound to the fixed page number 2 rather than to
        // the current index.
        goOutButton.setOnClickListener(new OperationListener(activity, 2));
        if (ContextApplication.initGallery == true) {
            gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
            gallery.setVisibility(View.VISIBLE);
            PageListAdapter adapter = new PageListAdapter(this, activity);
            gallery.setAdapter(adapter);
            ContextApplication.initGallery = false;
        }
    }

    /**
     * 解析图片地址并生成各个组件的位置以及其它信息
     *
     * @param piece 操作的组件号
     * @return 返回对应组件图
     */
    public Bitmap composeSpecialPage(int piece) {
        AssetLoader assetLoader = new AssetLoader(activity);
        Bitmap bitmap = null;
        // The piece's background fills the canvas from the origin, as a page image does in
        // composePage.
        try (InputStream in = assetLoader.openAsset("book/images/"  + pieces.get(piece).background)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap newBitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The piece image is downsampled by ceil((width + x + x) / 480): width 600 at x 100 gives
        // 800 / 480 = 1.67, rounded up to 2, so it decodes at half size; results of 1 or less keep
        // full size.
        int sampleSize = pieces.get(piece).width + pieces.get(piece).x;
        sampleSize = (int) Math.ceil((sampleSize + pieces.get(piece).x) / 480.0f);
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        }
        Bitmap bit = null;
        try (InputStream in = assetLoader.openAsset("book/images/"  + pieces.get(piece).image)) {
            bit = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bit != null) {
            // Drawn at the piece's x and y on top of the background.
            canvas.drawBitmap(bit, pieces.get(piece).x, pieces.get(piece).y, null);
        }
        return newBitmap;
    }

    /**
     * 绘制语音菜单页面的相关内容
     *
     * @return 返回对应界面
     */
    public View showVoicePage() {
        // The voice menu view is built on request rather than by index; its second button is wired
        // to ShowVoiceListener again, and its background comes from a drawable resource rather
        // than an asset.
        pageLayout = (LinearLayout) inflater.inflate(R.layout.bookviewvoice, null);
        ImageButton backHomeButton = (ImageButton) pageLayout.findViewById(R.id.backhome2);
        ImageButton goOutButton = (ImageButton) pageLayout.findViewById(R.id.go_out2);
        backHomeButton.setOnClickListener(new BackHomeListener(activity));
        goOutButton.setOnClickListener(new ShowVoiceListener(activity));
        if (ContextApplication.initGallery == true) {
            gallery = (Gallery) pageLayout.findViewById(R.id.gallery);
            gallery.setVisibility(View.VISIBLE);
            PageListAdapter adapter = new PageListAdapter(this, activity);
            gallery.setAdapter(adapter);
            ContextApplication.initGallery = false;
        }
        pageLayout.setBackgroundResource(R.drawable.voiceview);
        return pageLayout;
    }
}
