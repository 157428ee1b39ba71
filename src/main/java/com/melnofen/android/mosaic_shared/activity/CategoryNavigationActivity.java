/*
 * Keeps the selected category's id and name across activity recreation, on top of spinner
 * navigation, and leaves the response to a category pick to subclasses. A fresh start resets the
 * inherited navigation index to the all-categories position. A restore reads both strings back
 * under the same keys that safeOnSaveInstanceState writes.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.os.Bundle;

import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;

public abstract class CategoryNavigationActivity extends SpinnerNavigationActivity implements CategoryListFragment.OnCategoryListSelectedListener
{
	/**
	 * Navigation index used on a fresh start, before any category is chosen.
	 */
	public static final int ALL_CATEGORIES_FRAGMENT = 0;

	//set these accordingly
	public String _categoryId = "";
	public String _categoryName = "";
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		// see if we have any saved state
		if (savedInstanceState != null)
		{
			// If the saved bundle lacks a key, getString returns null, so these fields can become
			// null rather than empty.
			_categoryId = savedInstanceState.getString("CATEGORY_ID");
			_categoryName = savedInstanceState.getString("CATEGORY_NAME");
		}
		else 
		{
			// The index is reset only when no state was saved; on a restore it is left as the
			// superclass set it.
			_navigationIndex = ALL_CATEGORIES_FRAGMENT;
		}
	}
	
	@Override
	public void safeOnSaveInstanceState(Bundle outState)
	{
		super.safeOnSaveInstanceState(outState);
		
		outState.putString("CATEGORY_ID", _categoryId);
		outState.putString("CATEGORY_NAME", _categoryName);
	}
	

	/**
	 * method of interface OnCategoryListSelectedListener
	 * @see com.melnofen.android.mosaic_shared.fragment.CategoryListFragment.OnCategoryListSelectedListener#onCategoryListSelected(Object, String)
	 */
	@Override
	abstract public void onCategoryListSelected(Object selectedCategory, String parentId);
}
