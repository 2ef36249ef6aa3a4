package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// SKELETON: compile placeholder, to be filled by the stubs area
public class AdView extends View {
	public AdView(Context context) { super(context); }
	public void setAdUnitId(String id) { }
	public void setAdSize(AdSize size) { }
	public void loadAd(AdRequest request) { }
}
