/*
 * Feeds the sticker row with images by resource name. getItem builds the name from the category
 * and a 1-based index, and getView looks up the drawable by that name. Each item's position also
 * serves as its id.
 */
package com.evlalor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Lists a category's stickers: item i shows the image <categoryName>_<i+1>, the name that
 * Editor.onItemClick gives the sticker it adds.
 */
public class StickerAdapter extends BaseAdapter
{
	private final Context context;
	private final int count;
	private final String categoryName;

	public StickerAdapter(Context context, int count, String categoryName)
	{
		this.context = context;
		this.count = count;
		this.categoryName = categoryName;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// For example, category "txt" at position 0 gives "txt_1".
		return categoryName + "_" + (position + 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses convertView when one is given. HorizontalListView always passes null, so it gets
		// a new view each time.
		ImageView view = convertView != null ? (ImageView)convertView : new ImageView(context);
		// Four density-independent pixels of padding, for example 12 px at density 3.
		int padding = (int)(4 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setImageResource(context.getResources().getIdentifier((String)getItem(position), "drawable", context.getPackageName()));
		return view;
	}
}
