/*
 * Stand-in for the AdMob ad request, made by new AdRequest.Builder().build(). It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	/**
	 * Only build(); the real Builder also takes keywords and test devices.
	 */
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
