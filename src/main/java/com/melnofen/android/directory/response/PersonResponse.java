/*
 * Result object that PersonResponseHandler.getResult returns, carrying the parsed people in
 * document order; when the request fails, the nested Error class made by getErrorEvent is used
 * instead.
 */
package com.melnofen.android.directory.response;

import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;

import java.util.Vector;

/**
 * The people of a directory search, linking or detail call.
 */
public class PersonResponse extends SyncableResponse {

    private Vector<PersonViewObject> _persons;

    public PersonResponse(Vector<PersonViewObject> persons) {
        // Keeps the caller's vector itself, so this is the handler's own list of people.
        _persons = persons;
    }

    public Vector<PersonViewObject> getPersons() {
        return _persons;
    }

    /**
     * Failure event that carries the request and the cause, if any.
     */
    public static class Error extends RequestFailure {
        public Error(Object request, Throwable maybeFailureCause) {
            super(request, maybeFailureCause);
        }
    }
}
