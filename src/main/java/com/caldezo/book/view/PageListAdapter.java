/*
 * Gallery adapter that shows one labeled thumbnail per entry in the factory's thumbnails list,
 * reading both the list and the activity straight from the factory it was given.
 */
package com.caldezo.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldezo.dlzs.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 每一页图片的适配器
 */
class PageListAdapter extends BaseAdapter {
	final BookPageFactory factory;
	private LayoutInflater inflater;
	private Context context;

	public PageListAdapter(BookPageFactory factory, Context c) {
		this.factory = factory;
		context = c;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// The item count follows thumbnails, not pages, so the gallery can differ in length from
		// the book.
		return factory.thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the recycled view argument is not reused.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.topbookview, null);
        TextView nameView = (TextView) layout.findViewById(R.id.appname);
        ImageView iconView = (ImageView) layout.findViewById(R.id.appicon);
        // Labels are one-based: position 0 reads 第1页.
        nameView.setText("第" + (position + 1) + "页");
        AssetLoader assetLoader = new AssetLoader(factory.activity);
        Bitmap bitmap = null;
        // A failed open leaves the icon bitmap null.
        try (InputStream in = assetLoader.openAsset("book/images/"  + factory.thumbnails.get(position).image)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iconView.setImageDrawable(new BitmapDrawable(bitmap));
        // FIT_XY stretches the thumbnail to the icon view's bounds regardless of aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		return layout;
	}
}
