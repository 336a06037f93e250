/*
 * Robolectric tests of Editor's save, share and back paths. Before each test a green 200x300 photo
 * is opened through the gallery. click runs pending main-thread work after each press, so posted
 * work completes. saved lists the album folder. install registers a package with an activity that
 * takes shared images, so the installed check finds the app and share intents resolve.
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.CustomComponents.SaveChangesDialog;
import com.kaya.cute.photo.stickers.forgirls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareBackTest
{
	private ActivityController<Editor> controller;
	private Editor editor;

	@Before
	public void openGreenPhoto() throws Exception
	{
		// Each test gets a new photo and a new activity, with the static state reset by the
		// fixture.
		controller = EditorFixture.openFromGallery(EditorFixture.photo(200, 300, Color.GREEN, 0));
		editor = controller.get();
	}

	private void click(int id)
	{
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File[] saved()
	{
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), editor.getString(R.string.albumName));
		File[] files = album.listFiles();
		// listFiles gives null while the album does not exist, which is read as no saved files.
		return files != null ? files : new File[0];
	}

	/** Installs an app of that package with an activity that takes shared images. */
	private void install(String packageName) throws Exception
	{
		ShadowPackageManager packages = shadowOf(editor.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes getPackageInfo find the package, which is how PhotoUtils checks whether an app is
		// installed.
		packages.installPackage(info);
		ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
		packages.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		// The activity with this filter lets a SEND of an image aimed at the package resolve.
		packages.addIntentFilterForActivity(share, filter);
	}

	@Test
	public void saveWritesTheCanvasWithItsStickersAsAJpeg() throws Exception
	{
		EditorFixture.addStickers(editor, 1);
		click(R.id.button_savePicture);

		assertEquals(1, saved().length);
		assertTrue(saved()[0].getName().endsWith(".jpg"));
		Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved()[0]));
		// The saved picture has the width of the displayed photo.
		assertEquals(editor.photoWidth, picture.getWidth());
		// The test expects the first sticker to cover the pixel at (32, 32) in blue. The
		// bottom-right corner still shows the green photo.
		int sticker = picture.getPixel(32, 32);
		int photo = picture.getPixel(picture.getWidth() - 5, picture.getHeight() - 5);
		assertTrue(Color.blue(sticker) > 150 && Color.green(sticker) < 120);
		assertTrue(Color.green(photo) > 200 && Color.blue(photo) < 60);
		assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		// A save leaves the changes marked saved, so back would then leave without asking.
		assertTrue(Editor.isSaved);
	}

	@Test
	public void shareButtonShowsAndHidesTheThreeShareButtons()
	{
		int[] buttons = {R.id.button_shareFacebook, R.id.button_shareTwitter, R.id.button_shareInstagram};
		click(R.id.button_sharePicture);
		for(int button : buttons)
		{
			assertEquals(View.VISIBLE, editor.findViewById(button).getVisibility());
		}
		click(R.id.button_sharePicture);
		for(int button : buttons)
		{
			assertEquals(View.INVISIBLE, editor.findViewById(button).getVisibility());
		}
	}

	@Test
	public void facebookAndTwitterShareThroughAChooserToThatApp() throws Exception
	{
		install("com.facebook.katana");
		install("com.twitter.android");
		int[] buttons = {R.id.button_shareFacebook, R.id.button_shareTwitter};
		String[] apps = {"com.facebook.katana", "com.twitter.android"};
		for(int i = 0; i < buttons.length; i++)
		{
			// The share row is opened again each round because a share hides the buttons, as the
			// last assertion of the loop checks.
			click(R.id.button_sharePicture);
			click(buttons[i]);
			// Facebook and Twitter are reached through a chooser started for a result. It wraps a
			// SEND intent limited to that app's package.
			Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(apps[i], send.getPackage());
			assertTrue(new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
			assertEquals(View.INVISIBLE, editor.findViewById(buttons[i]).getVisibility());
		}
	}

	@Test
	public void instagramGetsThePictureByActionSend() throws Exception
	{
		install("com.instagram.android");
		click(R.id.button_sharePicture);
		click(R.id.button_shareInstagram);

		// shareToInstagram starts the activity in a new task from a context that may be the
		// application's, so the intent is read from the application's shadow.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		assertTrue(new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void eachShareButtonSaysWhenItsAppIsNotInstalled()
	{
		int[] buttons = {R.id.button_shareFacebook, R.id.button_shareTwitter, R.id.button_shareInstagram};
		int[] messages = {R.string.fb_not_installed, R.string.twitter_not_installed, R.string.instagram_not_installed};
		for(int i = 0; i < buttons.length; i++)
		{
			click(R.id.button_sharePicture);
			click(buttons[i]);
			// No app is installed, so every button fails its check and shows its message in an
			// alert.
			assertEquals(editor.getString(messages[i]), EditorFixture.lastMessage());
		}
	}

	@Test
	public void backClosesAnOpenCategoryPanelFirstThenTheSavedEditor()
	{
		// Deco opens the category panel, and the first back press only closes it.
		click(R.id.button_deco);
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.categories_linearLayout).getVisibility());
		assertFalse(editor.isFinishing());

		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		// Nothing was changed, so no dialog is shown before leaving.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksToSaveUnsavedChanges() throws Exception
	{
		EditorFixture.addStickers(editor, 1);
		editor.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof SaveChangesDialog);
		assertFalse(editor.isFinishing());
		// Save writes one file and then leaves the editor.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, saved().length);
		assertTrue(editor.isFinishing());

		// A new editor is opened for the Discard case. The album still holds the first file, so a
		// count of 1 shows that Discard wrote nothing.
		openGreenPhoto();
		EditorFixture.addStickers(editor, 1);
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, saved().length);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void comingBackFromAShareCountsAnAdChance() throws Exception
	{
		install("com.facebook.katana");
		click(R.id.button_sharePicture);
		click(R.id.button_shareFacebook);
		// Takes the chooser off the queue as though the share had started.
		shadowOf(editor).getNextStartedActivityForResult();
		int adCounter = Home.adCounter;

		// Pausing and resuming imitates coming back from the share. The counter rises by one and
		// activityResultState returns to 0.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adCounter + 1, Home.adCounter);
		assertEquals(0, Editor.activityResultState);
	}
}
