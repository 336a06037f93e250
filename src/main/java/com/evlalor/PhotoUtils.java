/*
 * Static helpers for Editor. They render a view to a JPEG in shared storage, check by package name
 * whether each share target's app is installed, return the external storage root and send a
 * picture straight to Instagram. saveLayoutImage makes the file that a share can then send.
 */
package com.evlalor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils
{
	/**
	 * Draws the layout as it shows into a JPEG under a new name in folder, made when missing, tells
	 * the media scanner and returns the file's path.
	 */
	public static String saveLayoutImage(String folder, View layout, Context context)
	{
		// Sized from the layout's current width and height, so the layout must already have been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		File dir = new File(folder);
		dir.mkdirs();
		File file = null;
		try
		{
			// createTempFile puts a random part between the prefix and the suffix, so repeated
			// saves in the same folder make new files.
			file = File.createTempFile("sticker_", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			// Written at JPEG quality 95 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		}
		catch(IOException e)
		{
			// When writing fails the method returns null, and the finally block still frees the
			// bitmap.
			Log.v("ERROR", e.toString());
			return null;
		}
		finally
		{
			// The bitmap is used only inside this method, so it is freed on every path once
			// compressed.
			bitmap.recycle();
		}
		// The scan makes the new file visible to gallery apps. Both callbacks are null, so the
		// scan runs without any notice when it finishes.
		MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
		return file.getAbsolutePath();
	}

	public static boolean isFacebookInstalled(Context context)
	{
		return isInstalled(context, "com.facebook.katana");
	}

	public static boolean isTwitterInstalled(Context context)
	{
		return isInstalled(context, "com.twitter.android");
	}

	public static boolean isInstagramInstalled(Context context)
	{
		return isInstalled(context, "com.instagram.android");
	}

	private static boolean isInstalled(Context context, String packageName)
	{
		try
		{
			// The lookup throws NameNotFoundException when the package is absent. Flag 0 asks for
			// no extra package details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static File getStorageDirectory()
	{
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Sends the picture to the Instagram app. The context may be the application's, so the
	 * activity starts in a new task.
	 */
	public static void shareToInstagram(Uri uri, Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setPackage("com.instagram.android");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
