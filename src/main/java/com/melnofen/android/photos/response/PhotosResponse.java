/*
 * Holds the photo sets built by PhotosResponseHandler as a sync response, with a nested Error for
 * failures.
 */
package com.melnofen.android.photos.response;

import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Vector;

public class PhotosResponse extends SyncableResponse {

    public static class Error extends RequestFailure
    {
        public Error(Object source, Throwable cause)
        {
            super(source, cause);
        }
    }

    private Vector result = new Vector();

    public PhotosResponse(Vector result)
    {
        // Keeps the caller's Vector itself, not a copy, replacing the empty default; passing null
        // makes getResult return null.
        this.result = result;
    }

    public Vector getResult()
    {
        return result;
    }

}
