/*
 * Supplies a ViewPager with one centred ImageView for each drawable in PAGES. Each page is created
 * when the pager asks for it and removed on destroy. The page view is its own key object, which
 * isViewFromObject compares by identity. Only the last page gets a click listener, and it calls
 * Editor's static hideTutorial.
 */
package com.CustomComponents;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlalor.Editor;
import com.kaya.cute.photo.stickers.forgirls.R;

/**
 * The first-launch tutorial's pages. Tapping the last one closes the tutorial.
 */
public class TutorialPagerAdapter extends PagerAdapter
{
	private static final int[] PAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

	private final Context context;

	public TutorialPagerAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView page = new ImageView(context);
		page.setImageResource(PAGES[position]);
		page.setScaleType(ImageView.ScaleType.CENTER);
		// With three pages this is position 2, and taps on the earlier pages do nothing.
		if(position == PAGES.length - 1)
		{
			page.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Editor.hideTutorial();
				}
			});
		}
		container.addView(page);
		// The view is returned as the key, so destroyItem can cast the object back to the view and
		// remove it.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
