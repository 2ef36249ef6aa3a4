/*
 * Holds one static, mutable list of URL strings shared process-wide.
 */
package com.eldefen.downloading;

import java.util.ArrayList;

public class Utils {
	
	public static ArrayList<String> url = new ArrayList<String>();

}
