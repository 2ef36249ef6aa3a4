package com.google.android.gms.ads;

// SKELETON: compile placeholder, to be filled by the stubs area
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
