/*
 * Robolectric tests of the path from Home to Editor. They cover gallery and camera starts, the
 * photo's shape choosing the layout, EXIF rotation, downsampling, an undecodable file and a
 * cancelled pick. Native graphics mode gives decoded bitmaps real pixels. Each photo is a single
 * colour, so the centre pixel shows which photo Editor displays.
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.CustomComponents.HorizontalListView;
import com.kaya.cute.photo.stickers.forgirls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest
{
	private static Bitmap shown(Editor editor)
	{
		// Reads the bitmap behind the drawable that imageView_photo shows.
		return ((BitmapDrawable)((ImageView)editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
	}

	/**
	 * Starting the camera, Android asks the media provider to scan the file: URI and hands on the
	 * URI that it answers. Robolectric has no media provider: this one answers the file's own URI.
	 */
	public static class MediaScanner extends ContentProvider
	{
		/**
		 * arg is the file's path. Answering with that file's own URI keeps the path that Home
		 * later sends unchanged.
		 */
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryStartShowsThePhotoInEditor() throws Exception
	{
		File photo = EditorFixture.photo(200, 300, Color.RED, 0);
		Editor editor = EditorFixture.openFromGallery(photo).get();

		// Request code 1 is the gallery pick.
		assertEquals(1, editor.getIntent().getIntExtra("requestCode", -1));
		assertEquals(photo.getPath(), editor.getIntent().getStringExtra("selectedImagePath"));
		// JPEG compression shifts the colours a little, so the check uses thresholds rather than
		// exact values.
		int pixel = shown(editor).getPixel(editor.photoWidth / 2, editor.photoHeight / 2);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	@Test
	public void cameraStartLoadsThePhotoFromItsPath() throws Exception
	{
		// Registered under the MediaStore authority before Home starts, so the camera start finds
		// a provider.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		Home home = Robolectric.setupActivity(Home.class);
		home.findViewById(R.id.button_camera).performClick();
		ShadowActivity shadow = shadowOf(home);
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(0, capture.requestCode);
		// The capture target is read back from EXTRA_OUTPUT.
		File target = new File(((Uri)capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(target.getPath().endsWith("/Pictures/" + home.getString(R.string.albumName) + "/" + target.getName()));

		// Writing a blue JPEG to the target plays the part of the camera app saving its shot.
		Files.copy(EditorFixture.photo(200, 300, Color.BLUE, 0).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera result carries no intent, so Home must rely on the file it chose earlier.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(0, started.getIntExtra("requestCode", -1));
		assertEquals(target.getPath(), started.getStringExtra("selectedImagePath"));

		Editor editor = EditorFixture.start(started).get();
		int pixel = shown(editor).getPixel(editor.photoWidth / 2, editor.photoHeight / 2);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
	}

	@Test
	public void photoShapeChoosesTheLayout() throws Exception
	{
		Editor wide = EditorFixture.openFromGallery(EditorFixture.photo(300, 200, Color.RED, 0)).get();
		// A photo wider than tall gets the ListView layout and orientation 1. A taller one gets
		// HorizontalListView and orientation 0.
		assertTrue(wide.findViewById(R.id.listViewEffects) instanceof ListView);
		assertEquals(1, Editor.getOrientation());

		Editor tall = EditorFixture.openFromGallery(EditorFixture.photo(200, 300, Color.RED, 0)).get();
		assertTrue(tall.findViewById(R.id.listViewEffects) instanceof HorizontalListView);
		assertEquals(0, Editor.getOrientation());
	}

	@Test
	public void widePhotoTurnedByExifCountsAsPortraitAndIsShownTurned() throws Exception
	{
		// EXIF orientation 6 marks the image as turned a quarter turn, so the 300x200 photo is
		// handled as taller than wide.
		Editor editor = EditorFixture.openFromGallery(EditorFixture.photo(300, 200, Color.RED, 6)).get();

		assertTrue(editor.findViewById(R.id.listViewEffects) instanceof HorizontalListView);
		assertTrue(editor.photoHeight > editor.photoWidth);
		// Both displayed sides must fit within the screen.
		assertTrue(editor.photoHeight <= Editor.getScreenHeight() && editor.photoWidth <= Editor.getScreenWidth());
	}

	@Test
	public void photoLargerThanTheScreenIsDownsampled() throws Exception
	{
		File photo = EditorFixture.photo(1600, 2400, Color.RED, 0);
		Editor editor = EditorFixture.openFromGallery(photo).get();
		// decodeSampledBitmap is private, so the test reaches it through reflection.
		Method decode = Editor.class.getDeclaredMethod("decodeSampledBitmap", Uri.class);
		decode.setAccessible(true);

		// 2400 / 470 rounds up to 6, and then up to the power of two 8.
		Bitmap sampled = (Bitmap)decode.invoke(editor, Uri.fromFile(photo));
		// Sample size 8 gives 1600 / 8 = 200 and 2400 / 8 = 300.
		assertEquals(200, sampled.getWidth());
		assertEquals(300, sampled.getHeight());
		assertEquals(470, editor.photoHeight);
	}

	@Test
	public void photoThatCannotBeDecodedClosesTheEditor() throws Exception
	{
		File notAPhoto = File.createTempFile("photo", ".jpg");
		Files.write(notAPhoto.toPath(), "not a photo".getBytes());

		// isFinishing being true shows that Editor closed itself.
		assertTrue(EditorFixture.openFromGallery(notAPhoto).get().isFinishing());
	}

	@Test
	public void cancelledPickStartsNothing()
	{
		Home home = Robolectric.setupActivity(Home.class);
		home.findViewById(R.id.button_gallery).performClick();
		ShadowActivity shadow = shadowOf(home);
		// The request code and the intent are read from the two queues, and each of them holds the
		// pick.
		assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		// No Editor was started after the cancel.
		assertNull(shadow.getNextStartedActivity());
	}
}
