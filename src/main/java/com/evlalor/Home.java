/*
 * The two request codes reach Editor as the "requestCode" extra. For a gallery pick the returned
 * URI is resolved to a path by getPath, and the URI is sent as well. For a camera shot the path of
 * cameraFile, chosen before the capture, is sent. Editor gets "selectedImagePath" in both cases.
 */
package com.evlalor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.kaya.cute.photo.stickers.forgirls.R;

import java.io.File;

/**
 * The launcher: Gallery picks a photo (request code 1), Camera takes one into a new file under
 * Pictures/<albumName> (request code 0), and either hands it to Editor.
 */
public class Home extends Activity implements View.OnClickListener
{
	/**
	 * Counts the points at which Editor may show an interstitial ad.
	 */
	public static int adCounter = 0;

	/**
	 * Chosen when Camera is pressed and read when the result returns. It is held only in this
	 * field.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findViewById(R.id.button_gallery).setOnClickListener(this);
		findViewById(R.id.button_camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.button_gallery)
		{
			// Request code 1 marks a gallery pick in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
		else
		{
			File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.albumName));
			// Created before the capture so the folder of the output file exists on first use.
			album.mkdirs();
			// The current time in milliseconds makes the name differ for each press made in a
			// different millisecond.
			cameraFile = new File(album, "photo_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results start nothing, as cancelledPickStartsNothing checks.
		if(resultCode != RESULT_OK)
		{
			return;
		}
		Intent editor = new Intent(this, Editor.class);
		editor.putExtra("requestCode", requestCode);
		// Any request code other than 1 is handled as a camera shot.
		if(requestCode == 1)
		{
			Uri imageUri = data.getData();
			editor.putExtra("imageUri", imageUri);
			editor.putExtra("selectedImagePath", getPath(imageUri));
		}
		else
		{
			editor.putExtra("selectedImagePath", cameraFile.getAbsolutePath());
		}
		startActivity(editor);
	}

	/**
	 * The file path of a file: URI, or the MediaStore DATA column of a content: URI.
	 */
	private String getPath(Uri uri)
	{
		if("file".equals(uri.getScheme()))
		{
			return uri.getPath();
		}
		// Asks only for the DATA column and reads it from the first row.
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}
}
