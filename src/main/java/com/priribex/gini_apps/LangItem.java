/*
 * Bundles a language's display name, flag bitmap (may be null) and id for the adapters.
 */
package com.priribex.gini_apps;

import android.graphics.Bitmap;

public class LangItem {

	String name;
	Bitmap flag;
	Integer id;
	
	public LangItem(Bitmap image,String name,Integer id) {
		super();
		this.name = name;
		flag = image;
		this.id = id;
		
	}
}
