// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service: a plain
// stand-in that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) { super(context); }
	public void setAdUnitId(String id) { }
	public void setAdSize(AdSize size) { }
	public void loadAd(AdRequest request) { }
}
