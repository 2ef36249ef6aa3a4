package com.app.songsmx;

// SKELETON: compile placeholder, to be filled by its area
public class CategoryItems {
	public String GetCatID() { return null; }
	public void SetCatID(String id) { }
	public String GetCatName() { return null; }
	public void SetCatName(String name) { }
}
