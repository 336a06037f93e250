/*
 * Stand-in for the AdMob interstitial ad. There is no ad network here, so no ad ever loads:
 * isLoaded() tells whether an ad is loaded (never) and show() shows one (none).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	/**
	 * Ignores the request and loads nothing, unlike AdMob, which fetches an ad.
	 */
	public void loadAd(AdRequest request)
	{
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
	}
}
