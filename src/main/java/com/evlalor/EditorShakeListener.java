/*
 * Connects ShakeListener to Editor's static clearStickers, so every shake empties the sticker
 * list, whichever editor built the listener.
 */
package com.evlalor;

/**
 * A shake clears all stickers from the editor. The stickers are Editor's static state, so the
 * editor itself is not kept.
 */
public class EditorShakeListener implements ShakeListener
{
	public EditorShakeListener(Editor editor)
	{
	}

	@Override
	public void onShake()
	{
		Editor.clearStickers();
	}
}
