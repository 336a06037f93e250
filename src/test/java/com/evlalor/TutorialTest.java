/*
 * Robolectric tests of the tutorial pages shown over the Editor. On a first opening, a three-page
 * pager covers the editor, and only a tap on its last page closes it. A later opening sets no
 * adapter on the pager, and taps reach the editor's own views. Every tap is sent through the
 * window's decor view, as a finger's would be, so any view in front can catch it.
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.kaya.cute.photo.stickers.forgirls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest
{
	/** Taps the middle of the view as a finger on the screen would: through the whole window. */
	private static void tap(Editor editor, View view)
	{
		int[] at = new int[2];
		// These are window coordinates, so a view at (0, 100) sized 200 by 300 is tapped at (100,
		// 250).
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		for(int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			// Down time, event time and meta state are all 0.
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			editor.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs any click handling posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsThePagesAndATapOnTheLastClosesThem() throws Exception
	{
		Editor editor = EditorFixture.openFromGallery(EditorFixture.photo(200, 300, Color.WHITE, 0)).get();
		ViewPager pager = (ViewPager)editor.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.tutorial_LinearLayout).getVisibility());

		tap(editor, pager);
		// A tap on the first page leaves the tutorial open.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.tutorial_LinearLayout).getVisibility());
		// Jumps to page index 2, the last, with no animation.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		tap(editor, pager);
		assertEquals(View.GONE, editor.findViewById(R.id.tutorial_LinearLayout).getVisibility());
	}

	@Test
	public void laterLaunchSetsUpNoTutorialAndTheEditorTakesTouches() throws Exception
	{
		File photo = EditorFixture.photo(200, 300, Color.WHITE, 0);
		// This first opening uses up the first launch, so the next opening is a later launch.
		EditorFixture.openFromGallery(photo);
		Editor editor = EditorFixture.openFromGallery(photo).get();
		assertNull(((ViewPager)editor.findViewById(R.id.pager)).getAdapter());

		tap(editor, editor.findViewById(R.id.button_deco));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.categories_linearLayout).getVisibility());
		// This tap on the photo closes the panel, which shows the touch reached the editor and not
		// an overlay.
		tap(editor, editor.findViewById(R.id.relative_layout_for_stickersAndPhoto));
		assertEquals(View.GONE, editor.findViewById(R.id.categories_linearLayout).getVisibility());
	}
}
