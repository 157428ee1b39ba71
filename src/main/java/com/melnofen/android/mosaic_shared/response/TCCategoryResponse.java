package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.parse.RequestFailure;

import java.util.Vector;

/**
 * The class containing results of parsing the XML for
 * a category inquiry.
 */
public class TCCategoryResponse extends SyncableResponse {
	/**
	 * Constructor that stores the vector of categories.
	 */
	public TCCategoryResponse(ObjectVector categories) {
		_categories = categories;
	}
	
	/**
	 * @return the vector of TCCategory objects.
	 */
	public Vector getCategories()
	{
		return _categories;
	}
	
	private ObjectVector _categories;

	/**
	 * The error resulting from a failed parse for TCCategoryResponse.
	 */
	public static class Error extends RequestFailure {
		/**
		 * Constructor that is simply a forwarded call to RequestFailure's constructor.
		 */
		public Error(Object requestData, Throwable t) {
			super(requestData, t);
		}
	}
}
