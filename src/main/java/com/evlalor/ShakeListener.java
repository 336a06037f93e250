/*
 * A single callback, implemented by EditorShakeListener to clear the stickers.
 */
package com.evlalor;

/**
 * Told by Editor's accelerometer handling when the phone is shaken.
 */
public interface ShakeListener
{
	void onShake();
}
