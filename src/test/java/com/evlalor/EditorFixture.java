package com.evlalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.kaya.cute.photo.stickers.forgirls.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return start(shadow.getNextStartedActivity());
	}

	/**
	 * Starts Editor from the intent with a known sticker state: none, nothing selected, all saved.
	 */
	static ActivityController<Editor> start(Intent intent)
	{
		ActivityController<Editor> controller = Robolectric.buildActivity(Editor.class, intent).setup();
		Editor.clearStickers();
		Editor.isSaved = true;
		Editor.categoryPanelOpen = false;
		Editor.activityResultState = 0;
		return controller;
	}
}
