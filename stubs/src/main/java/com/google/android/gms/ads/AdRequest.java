// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service: a plain
// stand-in that loads and shows nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
