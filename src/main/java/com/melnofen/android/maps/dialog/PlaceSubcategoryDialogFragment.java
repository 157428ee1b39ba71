/*
 * Shows a list dialog of one place category's subcategories, where the user can drill down into
 * nested categories or pick one. showDialog puts the category, the host activity and the previous
 * navigation index straight into fields of a new instance. drawDialog rebuilds the list from
 * _category each time the user steps into a child. Choosing a category goes to a static listener
 * taken from the host activity in onAttach. Cancelling puts the activity's action-bar navigation
 * back.
 */
package com.melnofen.android.maps.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.adapter.PlaceCategoryListAdapter;
import com.melnofen.android.maps.adapter.PlaceCategoryListItem;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

public class PlaceSubcategoryDialogFragment extends DialogFragment{
	private MapsMainActivity _mapActivity;
    PlaceCategory _category;
    private int _oldNavPosition;

    List<PlaceCategoryListItem> _placeCategories;
    /**
     * Static, so it holds the activity attached most recently, and every instance reports to it.
     */
    protected static PlaceSubcategorySelectedListener _placeSubcategorySelectedListener;
    private static final int LIST_ITEM = R.layout.place_category_list_item;

    public interface PlaceSubcategorySelectedListener {
        public void onPlaceCategorySelected(PlaceCategory category);
    }

    /**
     * The fields are set directly and not through an arguments bundle. drawDialog returns early
     * when _category or _mapActivity is null.
     */
    public static void showDialog(MapsMainActivity activity, PlaceCategory category, int oldNavPosition) {
    	PlaceSubcategoryDialogFragment placeTypeSelectDialog = new PlaceSubcategoryDialogFragment();
    	placeTypeSelectDialog._category = category;
    	placeTypeSelectDialog._oldNavPosition = oldNavPosition;
    	placeTypeSelectDialog._mapActivity = activity;
    	placeTypeSelectDialog.show(activity.getSupportFragmentManager(), placeTypeSelectDialog.toString());
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host must implement PlaceSubcategorySelectedListener. Otherwise a
            // ClassCastException with a clearer message is thrown.
            _placeSubcategorySelectedListener = (PlaceSubcategorySelectedListener)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlaceSubcategoryDialogListener");
        } finally {
            // Placed in finally so the superclass attach still runs when the cast fails and the
            // new exception is on its way out.
            super.onAttach(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.standard_list_view, null, false);
        // Dialog title
        getDialog().setTitle(getString(TCR.getString("place_subcategories", R.string.place_subcategories)));
        // Resize the dialog when the keyboard is shown
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawDialog();
    }

    /**
     * Row 0 is always "show all" for the current category, and its children follow. Calling this
     * again after _category changes rebuilds the list and adapter for the new level.
     */
    public void drawDialog() {
        final View v = getView();
        if(_category == null || _mapActivity == null || v == null) {
            return;
        }

        _placeCategories = CollectionUtils.newList();

        String showAllTitle = _mapActivity.getString(R.string.show_all_of_category, _category.getName());

        PlaceCategoryListItem item = new PlaceCategoryListItem(_category, showAllTitle);
        _placeCategories.add(item);

        for(PlaceCategory category : _category.getChildren()) {
            item = new PlaceCategoryListItem(category, category.getName());
            _placeCategories.add(item);
        }

        ListView lv = (ListView)v.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position < _placeCategories.size()) {
                    PlaceCategoryListItem item = _placeCategories.get(position);
                    PlaceCategory category = item.getCategory();
                    // Row 0 always selects the current category itself. Any other row with
                    // children drills one level deeper, and a row with no children is a final
                    // choice.
                    if(position != 0 && (category.getChildren() != null) && (category.getChildren().size() > 0)) {
                        _category = category;
                        drawDialog();
                    } else {
                        _placeSubcategorySelectedListener.onPlaceCategorySelected(category);
                        // Dismiss is used, not cancel, so onCancel's navigation reset does not run
                        // after a real selection.
                        PlaceSubcategoryDialogFragment.this.dismiss();
                    }
                }
            }

        });

        PlaceCategoryListAdapter adapter = new PlaceCategoryListAdapter(_mapActivity, LIST_ITEM, _placeCategories);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(_mapActivity != null) {
            ActionBar actionBar = _mapActivity.getSupportActionBar();
            // If the action bar has moved off the index saved in showDialog, it is set back to
            // that index. Otherwise it shows SPINNER_TITLE.
            if(_oldNavPosition != actionBar.getSelectedNavigationIndex()) {
                _mapActivity.updateNavigation(_oldNavPosition, false);
            } else {
                _mapActivity.updateNavigation(MapsMainActivity.SPINNER_TITLE, false);
            }
        }

        super.onCancel(dialog);
    }
    
}
