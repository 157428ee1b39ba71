package com.melnofen.android.mosaic_shared.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides API for a happy set that only exists in the wild of Android's dark
 * crevices.
 * <p />
 * The HappySet is uses to verify membership among objects. i.e. It is used to
 * determine if some object exists in the Set (loosely defined).
 * 
 * To use, just declare an instance of it, and use add/remove/contains. 
 * 
 */
public class HappySet {

	/**
	 * Initializes the happy set with an initial list of elements.
	 * 
	 * @param theArray
	 *            - The initial list of elements
	 */
	public HappySet(Object[] theArray) {
		this();
		
		for (Object item : theArray) {
			add(item);
		}
	}

	public HappySet() {
		_happySet = new Hashtable();
	}

	/**
	 * Adds the object to the set if it does not exist
	 */
	public void add(Object itemToAdd) {
		if (!contains(itemToAdd)) {
			_happySet.put(itemToAdd, "");
		}
	}
	
	/**
	 * Adds the int to the set as an integer object if it doesn't already exist
	 */
	public void add(int intToAdd) {
		add(Integer.valueOf(intToAdd));
	}

	/**
	 * Removes the object from the set
	 * <p/>
	 * TODO - Should check if it exists first and then print message saying that it doesn't exist?
	 */
	public void remove(Object itemToAdd) {
		_happySet.remove(itemToAdd);
	}
	
	/**
	 * Removes the int from the set
	 */
	public void remove(int intToRemove) {
		remove(Integer.valueOf(intToRemove));
	}
	
	/**
	 * Checks for existence of an object within the set.
	 * 
	 * @param theItem - The item to look for
	 * @return True if the object exists, false otherwise.
	 */
	public boolean contains(Object theItem) {
		return _happySet.containsKey(theItem);
	}

	/**
	 * Determines whether or not the HappySet is empty.
	 * 
	 * @return True if empty, False if not empty
	 */
	public boolean isEmpty() {
		return (_happySet == null) || _happySet.isEmpty();
	}
	
	/**
	 * Determines whether or not the Happy Set is not empty.
	 * 
	 * @return True if not empty, false otherwise.
	 */
	public boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * Clears out the set
	 */
	public void clear() {
		_happySet.clear();
	}
	
	/**
	 * Returns the elements of the set, each followed by a space.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		Enumeration enumerator = _happySet.keys();
	
		while (enumerator.hasMoreElements()) {
			// Appending space as a delimiter is dependent on decide by users of this method 
			// to use the string buffer
			buffer.append(enumerator.nextElement() + " ");
		}
		
		return buffer.toString();
	}

	
	/**
	 * Returns a value representing whether or not the Happy Set is null or empty
	 * 
	 * @param theSet
	 *            - The Set we care about
	 * @return True if null or empty, false otherwise
	 */
	public static boolean isEmpty(HappySet theSet) {
		return (theSet == null) || theSet.isEmpty();
	}

	/**
	 * Returns a value representing whether or not the Happy Set is not null or not
	 * empty
	 * 
	 * @param theSet
	 *            - The Set we care about
	 * @return True if not null and not empty, false otherwise
	 */
	public static boolean isNotEmpty(HappySet theSet) {
		return !isEmpty(theSet);
	}

	// --------------------------------------------------------------------
	// private member fields
	// --------------------------------------------------------------------
	private Hashtable _happySet;
}
