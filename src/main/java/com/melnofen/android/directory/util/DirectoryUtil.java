/*
 * Helpers for the directory screens: binding lists of PersonViewObject to a list view, reading the
 * load-and-filter flag from the app descriptor, and filtering people by name on the device.
 * DirectoryCallBuilderUtil checks the flag read here before adding type=office to its search,
 * linking and detail requests.
 */
package com.melnofen.android.directory.util;

import android.app.ListActivity;
import android.content.Context;

import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.listview.ViewObjectListAdapter;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.List;
import java.util.regex.Pattern;

public class DirectoryUtil {
	
	/**
	 * Both displayList overloads read this layout when they are called, so reassigning it changes
	 * the row layout of any list bound afterwards.
	 */
	public static int LIST_ITEM = R.layout.directory_list_item;
	
	public static void displayList(ListActivity context, List<PersonViewObject> list) {
		context.setListAdapter(new ViewObjectListAdapter<PersonViewObject>(context, list, LIST_ITEM));
	}
	
	public static void displayList(PopulatableListFragment context, List<PersonViewObject> list) {
		// A fragment is not a Context, so its host activity is what the adapter receives.
		context.setListAdapter(new ViewObjectListAdapter<PersonViewObject>(context.getActivity(), list, LIST_ITEM));
	}	
	
    /**
     * Returns whether the load-and-filter configuration flag is set for the
     * directory module of the current campus in the app descriptor.
     *  
     * @return whether or not the flag is set to true or false. 
     */
    public static boolean hasLoadAndFilterFlag(Context context) {
    	Module module = AppDescriptor.getAppDescriptor(context).getModuleFromCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID());
		String configKey = "directoryLoadAndFilterHarper";
		// Stays false when the directory module of the current campus has no entry under this key.
		Boolean value = false;
		
		if (module.containsConfiguration(configKey)) {
			value = (Boolean) module.getModuleConfiguration(configKey);
		}
		
		return value;
    }
    
    public static List<PersonViewObject> filterListOfPeople(String filterPhrase, List<PersonViewObject> people) {
    	
    	// A new list is returned in every case and the input list is only read, so a blank phrase
    	// gives an empty result rather than the full list.
    	List<PersonViewObject> retrievedList = CollectionUtils.newList();

        if (StringUtils.isNotBlank(filterPhrase)) {

            // Pattern.quote makes the phrase match literally, and find() matches it anywhere in
            // the name. So "ann" keeps "Joanne Smith", and "a.b" matches only those three
            // characters, in any case.
            Pattern filterPattern = Pattern.compile(Pattern.quote(filterPhrase), Pattern.CASE_INSENSITIVE);
            
            for (PersonViewObject person : people) {
                String name = person.getFullName();
                StringUtils.isNotBlank(name);

                if (StringUtils.isNotBlank(name)) {
                    if (filterPattern.matcher(name).find()) {
                        retrievedList.add(person);
                    }
                }
            }
            
        }

        Logger.debug("filterListOfPeople() - results = " + retrievedList.size());
        
    	return retrievedList;
    	
    }

}
