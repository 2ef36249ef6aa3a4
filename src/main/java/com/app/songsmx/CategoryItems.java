package com.app.songsmx;

/**
 * One category row of Frag_Category: the id sent to the server and the name shown.
 */
public class CategoryItems {
	private String cat_id;
	private String cat_name;

	public String GetCatID() {
		return cat_id;
	}

	public void SetCatID(String id) {
		cat_id = id;
	}

	public String GetCatName() {
		return cat_name;
	}

	public void SetCatName(String name) {
		cat_name = name;
	}
}
