/*
 * Produces a picture of Editor's first screen for a chosen photo. The decor view is drawn into a
 * bitmap of its own size, so the image shows the whole window as Robolectric laid it out. The
 * printed line gives the displayed photo size, the window size and the layout chosen.
 */
package com.evlalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.kaya.cute.photo.stickers.forgirls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not run by the tests: under Robolectric, starts Home, presses Gallery,
 * answers the pick with the photo given as -Dphoto=..., starts Editor from Home's intent, writes
 * Editor's screen to target/editor.png and prints the photo's size and the layout in use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		// Needs -Dphoto. Without it System.getProperty gives null and new File throws
		// NullPointerException.
		Editor editor = EditorFixture.openFromGallery(new File(System.getProperty("photo"))).get();
		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must already exist, or opening the stream fails.
		try(FileOutputStream out = new FileOutputStream("target/editor.png"))
		{
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The layout is inferred from the list's class, as photoShapeChoosesTheLayout checks.
		boolean landscape = editor.findViewById(R.id.listViewEffects) instanceof ListView;
		System.out.println("Photo " + editor.photoWidth + "x" + editor.photoHeight + " on a " + screen.getWidth() + "x" + screen.getHeight()
				+ " screen, " + (landscape ? "landscape" : "portrait") + " layout; screen written to target/editor.png");
	}
}
