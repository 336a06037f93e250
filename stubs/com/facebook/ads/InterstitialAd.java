/*
 * Stand-in for the Facebook interstitial ad. There is no ad network here, so no ad ever loads:
 * loadAd() asks for one and, as a network's answer would come, reports an error to the listener
 * afterwards on the main thread; isAdLoaded() tells whether an ad is loaded (never); show() shows
 * one (none).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;

	/**
	 * The context and placement ID are ignored, whereas the real ad uses them to request an ad.
	 */
	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(listener != null)
				{
					listener.onError(InterstitialAd.this, "No ad network");
				}
			}
		});
	}

	public boolean isAdLoaded()
	{
		return false;
	}

	public void show()
	{
	}
}
