/*
 * Holds the result of a course details request: the success type keeps the ObjectVector given to
 * its constructor and returns it from getResult, and the nested Error records the failed request
 * and an optional cause.
 */
package com.melnofen.android.courses.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

public class CoursesCourseDetailsResponse extends SyncableResponse {

    private ObjectVector _courses;

    public CoursesCourseDetailsResponse(ObjectVector courses) {
        _courses = courses;
    }

    public ObjectVector getResult() {
        return _courses;
    }

    public static class Error extends RequestFailure {

        public Error(Object request, Throwable maybeFailureCause) {
            super(request, maybeFailureCause);
        }
    }
}
