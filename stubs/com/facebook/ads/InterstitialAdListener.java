/*
 * Stand-in for the Facebook interstitial ad's listener: told when an ad has loaded or failed.
 */
package com.facebook.ads;

/**
 * Only two callbacks, with a String error; the real listener receives an AdError and has more
 * callbacks.
 */
public interface InterstitialAdListener
{
	void onAdLoaded(InterstitialAd ad);

	void onError(InterstitialAd ad, String message);
}
