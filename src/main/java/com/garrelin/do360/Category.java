/*
 * Holds the process-wide list of categories behind a lazily created singleton, together with the
 * type strings that items are compared against. setCategory swaps in the list by reference, and
 * GetCategory and getLength read it, so every reader sees the newest list.
 */
package com.garrelin.do360;

import com.garrelin.do360.Items.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class Category {
	
	private static Category instance = null;
	List<CategoryItem> categorys = new ArrayList<CategoryItem>();
	
	public static String k_VIDEOS = "3d_videos";
	public static String k_360_DO = "360_videos";
	public static String k_360_PANORAMA = "360_panorama";

	public static Category getInstance()
	{

		if (instance == null)
		{
			instance = new Category();
		}
		return instance;
	}
	
	private Category(){
		
	}
	
	
	public void setCategory(List<CategoryItem> categoryList){
		categorys = categoryList;
	}
	
	public CategoryItem GetCategory(int index){
		return categorys.get(index);
	}
	
	public int getLength(){
		return categorys.size();
	}



}
