package com.eldefen.downloading;

// SKELETON: compile placeholder, to be filled by its area
public class StorageUtils {
	public static final String FILE_ROOT = "";
}
