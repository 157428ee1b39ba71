/*
 * Carries the result of an attribute sync: a vector of attribute groups plus a hash string, with a
 * nested failure type.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.parse.RequestFailure;

import java.util.Vector;

public class TCAttributeResponse extends SyncableResponse {
	public TCAttributeResponse() {

	}

	public TCAttributeResponse(ObjectVector groups) {
		_attributeGroups = groups;
	}

	public void setHashVal(String hashVal) {
		this._hashVal = hashVal;
	}

	public String getHashVal() {
		return _hashVal;
	}

	public void setAttributeGroups(ObjectVector groups) {
		this._attributeGroups = groups;
	}

	/**
	 * Returns the same ObjectVector, typed as a plain Vector.
	 */
	public Vector getAttributeGroups() {
		return _attributeGroups;
	}

	protected ObjectVector _attributeGroups;
	private String _hashVal;

	/**
	 * Wraps the request data and the cause of a failed request.
	 */
	public static class Error extends RequestFailure {
		public Error(Object requestData, Throwable t) {
			super(requestData, t);
		}
	}
}
