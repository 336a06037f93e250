/*
 * Test helpers that drive the app as a user would. photo writes a solid-colour JPEG, and
 * openFromGallery goes through Home's real pick and result path. start resets Editor's static
 * sticker state and flags after setup, because static state outlives one activity and one test.
 * touch, tapListed and addStickers drive the sticker row with taps.
 */
package com.evlalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kaya.cute.photo.stickers.forgirls.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos made in code, and Editor started as Home starts it.
 */
final class EditorFixture
{
	/**
	 * A JPEG of one colour, with the EXIF orientation given (0: none).
	 */
	static File photo(int width, int height, int color, int exifOrientation) throws IOException
	{
		File file = File.createTempFile("photo", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The orientation is added afterwards with ExifInterface, since the JPEG is written from a
		// plain bitmap.
		if(exifOrientation != 0)
		{
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
			exif.saveAttributes();
		}
		return file;
	}

	/**
	 * Starts Home, presses Gallery, answers the pick with the photo as a gallery app would and
	 * starts Editor from the intent that Home sent.
	 */
	static ActivityController<Editor> openFromGallery(File photo)
	{
		Home home = Robolectric.setupActivity(Home.class);
		home.findViewById(R.id.button_gallery).performClick();
		ShadowActivity shadow = shadowOf(home);
		// The pick is answered with a file: URI, so Home's getPath takes the file branch and needs
		// no content query.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return start(shadow.getNextStartedActivity());
	}

	static void touch(View view, int action, float x, float y)
	{
		// A single-pointer event at x, y in the view's own coordinates, with down time, event time
		// and meta state all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Taps a listed sticker in the portrait layout's row.
	 */
	static void tapListed(Editor editor, int position)
	{
		// Running the pending main-thread work first lets layout give the row its children before
		// their edges are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup)editor.findViewById(R.id.listViewEffects);
		View item = list.getChildAt(position);
		// The tap lands at the middle of the item, 10 px down. Down and up are at the same x, so
		// HorizontalListView sees no drag and reports a click.
		float x = (item.getLeft() + item.getRight()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, 10);
		touch(list, MotionEvent.ACTION_UP, x, 10);
	}

	/**
	 * Adds the first count txt stickers in the portrait layout, as a user would.
	 */
	static void addStickers(Editor editor, int count)
	{
		for(int i = 0; i < count; i++)
		{
			// The txt category is opened again before each tap, and the i-th tap picks the item at
			// position i.
			editor.findViewById(R.id.button_txt).performClick();
			tapListed(editor, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Starts Editor from the intent with a known sticker state: none, nothing selected, all saved.
	 */
	static ActivityController<Editor> start(Intent intent)
	{
		ActivityController<Editor> controller = Robolectric.buildActivity(Editor.class, intent).setup();
		// These are static fields, so they are reset after setup to give every test the same
		// starting state.
		Editor.clearStickers();
		Editor.isSaved = true;
		Editor.categoryPanelOpen = false;
		Editor.activityResultState = 0;
		return controller;
	}
}
