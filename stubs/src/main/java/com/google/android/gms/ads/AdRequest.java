package com.google.android.gms.ads;

// SKELETON: compile placeholder, to be filled by the stubs area
public class AdRequest {
	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
