/*
 * A Facebook interstitial listener that shows the ad as soon as it loads. On an error it reads the
 * editor's ad fields at that moment, so whichever ad has loaded by then is shown, and nothing is
 * shown if neither has.
 */
package com.evlalor;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows the Facebook interstitial once it has loaded. On an error it falls back in the order that
 * Editor.onBackPressed uses: the first Facebook interstitial, then AdMob's, whichever is loaded.
 */
public class EditorAdListener implements InterstitialAdListener
{
	private final Editor editor;

	public EditorAdListener(Editor editor)
	{
		this.editor = editor;
	}

	@Override
	public void onAdLoaded(InterstitialAd ad)
	{
		// Shows the ad that reported loading, which is whichever interstitial this listener was
		// attached to.
		ad.show();
	}

	@Override
	public void onError(InterstitialAd ad, String message)
	{
		// Either field may be unset, so each is checked for null before its loaded state.
		if(editor.fbInterstitial != null && editor.fbInterstitial.isAdLoaded())
		{
			editor.fbInterstitial.show();
		}
		else if(editor.adMobInterstitial != null && editor.adMobInterstitial.isLoaded())
		{
			editor.adMobInterstitial.show();
		}
	}
}
