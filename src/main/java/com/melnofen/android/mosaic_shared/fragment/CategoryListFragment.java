/*
 * Lists course categories and hands each tapped row to the host activity. safeOnCreate reads the
 * category id and name from the fragment arguments. safeOnAttach binds the host as the selection
 * listener, which must happen before any click. Each click forwards the row's item with the stored
 * category id as its parent id.
 */
package com.melnofen.android.mosaic_shared.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.mosaic_shared.R;

/**
 * Fragment to list course categories. Parent activity must implement <code>OnCategoryListSelectedListener</code>.
 */
public abstract class CategoryListFragment extends MosaicDataListFragment
{
    /**
     * Callers put the category id and name under these argument keys, which safeOnCreate reads
     * back.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    
    protected int LIST_ITEM = R.layout.details_card_list_item;
    
    public String _categoryId;
    public String _categoryName;

    protected OnCategoryListSelectedListener _categoryListSelectedListener;

    /**
     * Container Activity must implement this interface
     */
    public interface OnCategoryListSelectedListener
    {
        void onCategoryListSelected(Object selectedCategory, String parentId);
    }
    
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments both fields stay null, so clicks later report a null parent id.
        if (arguments != null)
        {
            _categoryId = arguments.getString(CATEGORY_ID);
            _categoryName = arguments.getString(CATEGORY_NAME);
        }
    }
    
    @Override
    protected int getLayout()
    {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnAttach(Activity activity)
    {
        try
        {
            // A host that lacks the listener fails here at attach time instead of at the first
            // click.
            _categoryListSelectedListener = (OnCategoryListSelectedListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnCourseCategorySelectedListener");
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id)
    {
        // The item comes from the list's adapter, so its type depends on what that adapter holds.
        Object item = l.getItemAtPosition(position);

        _categoryListSelectedListener.onCategoryListSelected(item, _categoryId);
    }

}
