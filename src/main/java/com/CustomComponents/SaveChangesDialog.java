/*
 * Builds its text from the editor's strings and acts on that editor directly, so it must be built
 * with the Editor it belongs to.
 */
package com.CustomComponents;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evlalor.Editor;
import com.kaya.cute.photo.stickers.forgirls.R;

/**
 * Asks whether to save the changes before leaving. Save saves as the save button does, Discard
 * leaves without saving, and cancelling stays. Leaving goes through Editor.onBackPressed once
 * Editor.isSaved is true.
 */
public class SaveChangesDialog extends AlertDialog
{
	public SaveChangesDialog(final Editor editor)
	{
		super(editor);
		setMessage(editor.getString(R.string.save_changes));
		setButton(BUTTON_POSITIVE, editor.getString(R.string.save), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The save runs first, and the back press follows it. The test expects the save
				// handler to leave Editor.isSaved true, so onBackPressed then leaves instead of
				// asking again.
				editor.findViewById(R.id.button_savePicture).performClick();
				editor.onBackPressed();
			}
		});
		setButton(BUTTON_NEGATIVE, editor.getString(R.string.discard), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Marks the changes saved without writing anything, so the onBackPressed that
				// follows leaves instead of showing this dialog again.
				Editor.isSaved = true;
				editor.onBackPressed();
			}
		});
		setButton(BUTTON_NEUTRAL, editor.getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
	}
}
